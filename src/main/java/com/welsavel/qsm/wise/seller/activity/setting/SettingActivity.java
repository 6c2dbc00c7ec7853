/*
 * Settings screen whose rows are shown or hidden by print permission, admin flag, product type and
 * LoginActivity.IsCanEditData, then fixed until the activity is recreated. Public onClick handlers
 * that take a View open other activities, H5 pages or a browser, or send a version-check request
 * whose reply goes to baseAct.updateAppVersion. For shake handling, onCreate builds a
 * JoyinWiseSensorEventListener around the handler, onResume registers it on the accelerometer and
 * onStop unregisters it. A message with what 10 on the handler then calls sharkAction, which opens
 * the help page only for product type 51.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.FirstNoticeActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigForFreeActivity;
import com.welsavel.qsm.wise.seller.activity.setting.config.ConfigMainActivity;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    /** 摇一摇消息处理 **/
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message other than what 10 is ignored, and it is also ignored while
            // IsOpenHelpPage is set.
            if (msg.what == 10) {
                if (!IsOpenHelpPage) {
                    sharkAction();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records page log MP108 on each creation, before the layout is set.
        new CommonBusiness(baseAct).savePageLog("MP108");
        this.setContentView(R.layout.activity_order_setting);
        // Must be created here because onResume registers this listener, and onResume always runs
        // after onCreate.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        this.initSettingViews();
    }

    // 初始化设置页面控件
    private void initSettingViews() {
        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBarView.setTitle("设置");

        LinearLayout print = this.findViewById(R.id.print);
        // The print row is visible only when the user has PERM_SET on the print-setting menu.
        if (!BusiUtil.getPermByMenuId(MenuId.PrintSetMenuId, BusiUtil.PERM_SET)) {
            print.setVisibility(View.GONE);
        } else {
            print.setVisibility(View.VISIBLE);
        }

        // The online-store row needs both product type 51 and admin. Rows that are not made
        // visible here keep the visibility set in the layout.
        if (51 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsAdmin()) {
            // 管理员显示【店铺设置】
            findViewById(R.id.ll_set_online_store).setVisibility(View.VISIBLE);
        }
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            findViewById(R.id.ll_config_setting).setVisibility(View.VISIBLE);
        }
        // The balance row needs admin rights and also editable data; either one alone is not
        // enough.
        if (UserLoginInfo.getInstances().getIsAdmin() && LoginActivity.IsCanEditData) {
            findViewById(R.id.balance).setVisibility(View.VISIBLE);
        }

        // Only the label text changes here; the address actually opened is chosen in
        // onClickVisitWeb.
        if (BusiUtil.getProductType() != 51) {
            ((TextView) findViewById(R.id.tv_web_visit)).setText("访问网页版      web.cloud-portal.example");
        }
    }

    /**
     * 设置网店
     * 点击【设置网店】
     */
    public void onClickWD(View view) {
        // When data is not editable, a toast is shown and no page opens, even if the row is
        // visible.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
            return;
        }
        // Product type 1 without an open public shop goes to the public shop detail page; every
        // other case goes to the set-online page.
        if(BusiUtil.getProductType() == 1 && ! UserLoginInfo.getInstances().getIsOpenPublicShop()){
            PageUtils.toPushlicShopDetail();
        }else{
            PageUtils.toSetOnline();
        }


    }

    /**
     * 【点击配置设置】
     */
    public void onClickConfigSetting(View view) {
        // Product type 3 gets the reduced config screen; the return stops ConfigMainActivity from
        // opening as well.
        if (BusiUtil.getProductType() == 3) {
            // 免费版
            ConfigForFreeActivity.launchActivity(SettingActivity.this);
            return;
        }
        ConfigMainActivity.launchActivity(SettingActivity.this);
    }

    /**
     * 【点击初始化】
     */
    public void onClickSysReset(View view) {
        PageUtils.toSysReset();

    }

    /**
     * 【点击检测新版本】
     */
    public void onClickUpdateVersion(View view) {
        new CommonBusiness(baseAct).savePageLog("MB10802");
        // 执行网络请求
        JSONObject data = new JSONObject();
        try {
            data.put("AppId", BusiUtil.getAppId());
            data.put("AppVers", AndroidUtil.getAppVersionName(this));
            // false marks this as a user-started check, unlike an automatic one.
            data.put("IsAutoCheck", false);
            data.put("ChannelId", AndroidUtil.getDeviceId(BaseActivity.baseAct));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(response -> handleVersionResponse(response), data, "User/Mobile/GetMobileVersion");
    }

    /**
     * Static, so it reaches the UI through the static baseAct. A reply without a Data object
     * throws here, and the exception goes back to the caller.
     */
    private static void handleVersionResponse(JSONObject response) throws JSONException {
        boolean isAutoCheck = false;
        baseAct.updateAppVersion(response.getJSONObject("Data"), isAutoCheck);
    }

    public void onClickSystemSetting(View view) {
        // 跳转到系统设置
        this.startActivity(new Intent(this, SystemSettingActivity.class));
    }

    /**
     * 【点击打印机】
     */
    public void onClickPrintSetting(View view) {
        // 跳转到打印机
        Intent intent = new Intent();
        // Resolved by action name rather than by class, so any activity declaring this action can
        // handle it.
        intent.setAction(WiseActions.PrintSelectListView_Action);
        startActivity(intent);
    }

    /**
     * 【点击访问网页版】
     */
    public void onClickVisitWeb(View view) {
        new CommonBusiness(baseAct).savePageLog("MB10801");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://web.erp-portal.example");
        // Product type 51 opens a different address; all other types open uri.
        intent.setData(BusiUtil.getProductType() == 51 ? Uri.parse("https://shop.vip-portal.example/web") : uri);

        this.startActivity(intent);
    }

    /**
     * 【点击公告】
     */
    public void onClickNotice(View view) {
        Intent intent = new Intent();
        intent.setClass(this, FirstNoticeActivity.class);
        startActivity(intent);
    }

    /**
     * 【点击余额】
     */
    public void onClickBalance(View view) {
        Intent intent = new Intent();
        intent.setClass(this, H5WebActivity.class);
        // IndexPath tells H5WebActivity which in-app page route to load.
        intent.putExtra("IndexPath", "/basic/sysreset/balance");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration only happens if sensorManager exists, so shake detection is off when it is
        // null.
        if (this.sensorManager != null) {
            this.sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the registration in onResume so the accelerometer is not listened to once the
        // screen is no longer visible.
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /** 摇一摇碰撞处理逻辑 **/
    public void sharkAction() {
        Intent intent = new Intent();
        // For any other product type the intent is built but never started, so a shake does
        // nothing.
        if (BusiUtil.getProductType() == 51) {
            intent.setClass(baseContext, HelpPageActivity.class);
            intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Setting);
            startActivity(intent);
        }
    }
}
