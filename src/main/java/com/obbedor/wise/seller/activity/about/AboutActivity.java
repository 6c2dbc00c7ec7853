/*
 * Runs the help and about screen, which shows the support phone number, app version, a support QQ
 * number and the exclusive service contact; which rows appear depends on admin status, payment
 * state and product type. On creation it asks SalePayBusiness for the feedback reply count. The
 * answer arrives in handle, which compares it with the last count stored in SharedPreferences to
 * show or hide a red dot, then saves the new count. A shake detected by the accelerometer
 * listener, registered in onResume and removed in onStop, posts SENSOR_SHAKE to handler, which
 * opens the help page. onRestart queries the count again once whenever
 * BaseListActivity.isRunReloadOnce is set.
 */
package com.obbedor.wise.seller.activity.about;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpCenterActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.help.HelpTipActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.business.SalePayBusiness;
import com.obbedor.wise.seller.order.main.OrderHelpActivity;

import org.json.JSONException;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private SalePayBusiness salePayBusiness = null;
    private int feedBackCount = 0;//当前的反馈中心回复数
    /**
     * The int 0 is joined to the string suffix, so the stored key is "0" followed by suffix; for
     * example a suffix of "abc" gives "0abc".
     */
    public static final int PARAM_Last_Feed_Count = 0;//在本地Share中保存的上次未读反馈数
    /**
     * Built while the activity is constructed on the main thread, so messages from the sensor
     * listener are handled on the UI thread; shakes are ignored while IsOpenHelpPage is true.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:// 摇一摇
                    if(!IsOpenHelpPage){
                        sharkAction();
                    }
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must exist before onResume registers it with sensorManager.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.about);
        // 进行初始化
        initViews();
        queryFeedBackCount();
        //非管理员第一次进入时，显示帮助提示
        if(!UserLoginInfo.getInstances().getIsAdmin()
                && !(BusiUtil.getSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getContactId() + APPConstants.Help_Tip_Key, false))){
            BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getContactId() + APPConstants.Help_Tip_Key,true);
            Intent intent = new Intent();
            intent.setClass(baseContext, HelpTipActivity.class);
            baseAct.startActivity(intent);
        }
    }

    private void initViews() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        ((TextView) findViewById(R.id.dialog_number)).setText(UserLoginInfo.getInstances().getKFTel());
        // 设置版本号
        ((TextView) findViewById(R.id.version_no)).setText("V" + AndroidUtil.getAppVersionName(this));

        // 初始化数据
        if(!UserLoginInfo.getInstances().getIsAdmin()){
            // The init area is hidden for non-admins and also whenever LoginActivity.IsCanEditData
            // is false, so an admin without edit rights gets a listener on a hidden row.
            findViewById(R.id.ll_init_area).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_init).setOnClickListener(this);
        }

        if(!LoginActivity.IsCanEditData){
            findViewById(R.id.ll_init_area).setVisibility(View.GONE);
        }

        // Product type 2 shows the free QQ number; other types show the after-sale number if paid
        // and the pre-sale number if not. onClick repeats this choice for qq_ll, so both places
        // must stay in step.
        if(BusiUtil.getProductType()!= 2){
            if(!UserLoginInfo.getInstances().getIsPay())
                ((TextView)findViewById(R.id.tv_link_qq)).setText(getString(R.string.pre_saleQQ));
            else
                ((TextView)findViewById(R.id.tv_link_qq)).setText(getString(R.string.after_saleQQ));
        }else{
            ((TextView)findViewById(R.id.tv_link_qq)).setText(getString(R.string.free_link_qq));
        }

        titleBar.setTitle("帮助中心");
        // With no nickname and a product type other than 51, every exclusive-service row is hidden
        // and the label becomes generic; otherwise the service number row shows only when a number
        // exists and login_flag is false.
        if(!StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getNickName())&&
                BusiUtil.getProductType() != 51){
            findViewById(R.id.service_name).setVisibility(View.GONE);
            findViewById(R.id.kefu_line).setVisibility(View.GONE);
            findViewById(R.id.phone_ll).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_qq_label)).setText("客服QQ");
            findViewById(R.id.service_line).setVisibility(View.GONE);
            findViewById(R.id.service_ll).setVisibility(View.GONE);
        }
        else{
            ((TextView)findViewById(R.id.service_name)).setText("专属客服：" + UserLoginInfo.getInstances().getNickName());
            if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getServiceNumber())
                    && !BaseActivity.login_flag){
                findViewById(R.id.service_line).setVisibility(View.VISIBLE);
                findViewById(R.id.service_ll).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.serviceNumber)).setText(UserLoginInfo.getInstances().getServiceNumber());
            }
            else{
                findViewById(R.id.service_line).setVisibility(View.GONE);
                findViewById(R.id.service_ll).setVisibility(View.GONE);
            }
        }
        findViewById(R.id.phone_ll).setOnClickListener(this);
        findViewById(R.id.version).setOnClickListener(this);
        findViewById(R.id.qq_ll).setOnClickListener(this);
        findViewById(R.id.help_center).setOnClickListener(this);

        LinearLayout yijian_ll = (LinearLayout) findViewById(R.id.yijian_ll);
        yijian_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.FeedBackList_Action);
                startActivity(intent);
            }
        });

        setImmersion();
    }

    @Override
    public void handle(Object data,MessageType messageType) {
        if(data instanceof BusinessData){
            BusinessData bd = (BusinessData) data;
            boolean act_query_feed = SalePayBusiness.ACT_QueryFeedBackCount.equals(bd.getActionName());
            try {
                if(act_query_feed) {
                    // Reads Data.Count from the reply; a missing key throws JSONException, which
                    // is caught below and leaves the dot unchanged.
                    int count = StringUtil.StringToInt(bd.getData().getJSONObject("Data").getString("Count"));
                    SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
                    // The stored count replaces the field only when the key exists; otherwise the
                    // comparison uses the field's current value, 0 on first load.
                    if(sp.contains(PARAM_Last_Feed_Count + suffix)){
                        this.feedBackCount = sp.getInt(PARAM_Last_Feed_Count + suffix, 0);
                    }
                    LinearLayout feed_red = (LinearLayout) findViewById(R.id.red_icon);
                    // With a stored 3 and IsNoShowRedIcon true, a count of 3 hides the dot while 5
                    // shows it; with IsNoShowRedIcon false any nonzero count shows it. Every
                    // branch ends with feedBackCount equal to count.
                    if (count <= this.feedBackCount && BaseActivity.IsNoShowRedIcon) {
                        feed_red.setVisibility(View.GONE);
                        this.feedBackCount = count;
                    } else {
                        if (count == 0) {
                            feed_red.setVisibility(View.GONE);
                            this.feedBackCount = count;
                        }else{
                            feed_red.setVisibility(View.VISIBLE);
                            this.feedBackCount = count;
                        }
                    }
                    sp = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
                    // commit writes synchronously, so the next read of this key already sees the
                    // new count.
                    sp.edit().putInt(PARAM_Last_Feed_Count + suffix, this.feedBackCount).commit();
                    // Setting this flag makes the next onRestart run the query again.
                    BaseListActivity.isRunReloadOnce = true;
                    // Stored as read whatever the count was, under a key that also carries suffix.
                    MainWithFragmentsActivity.noShowRedIcon = true;//视为已读，不再显示红点
                    sp.edit().putBoolean("IsShowedRedDotHelp" + suffix,
                            MainWithFragmentsActivity.noShowRedIcon).commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call builds a new SalePayBusiness; handle recognises the reply by
     * ACT_QueryFeedBackCount.
     */
    private void queryFeedBackCount() {
        try {
            salePayBusiness = new SalePayBusiness(this);
            salePayBusiness.queryFeedBackCount(JoyinWiseApplication.feed_back_url);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.version:
                // startActivity throws if no activity handles Help_Action; the catch keeps that
                // from crashing the screen.
                try {
                    Intent intent = new Intent();
                    intent.setAction(WiseActions.Help_Action);
                    startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.help_center:
                Intent intent = new Intent();
                intent.setClass(baseContext,HelpCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.phone_ll:
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                startActivity(new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + UserLoginInfo.getInstances().getKFTel())));
                break;
            case R.id.qq_ll:
                String url = "";
                if(BusiUtil.getProductType() != 2) {
                    if (!UserLoginInfo.getInstances().getIsPay())
                        url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.pre_saleQQ);
                    else
                        url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.after_saleQQ);
                }else
                    url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.free_link_qq);
                // The mqqwpa URI opens a chat in the QQ app; if nothing handles it, startActivity
                // throws and a toast says QQ is not installed.
                Intent intent1 = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                try{
                    startActivity(intent1);
                }catch(Exception e){
                    AndroidUtil.showToast(getResources().getString(R.string.qq_not_install));
                }
                break;
            case R.id.ll_init:
                Intent intent2 = new Intent();
                // Product type 51 opens OrderHelpActivity directly; every other type launches the
                // InitMenu_Action intent.
                if(BusiUtil.getProductType() == 51){
                    startActivity(new Intent(AboutActivity.this,OrderHelpActivity.class));
                }else {
                    intent2.setAction(WiseActions.InitMenu_Action);
                    startActivity(intent2);
                }
                break;
        }
    }

    @Override
    public void onRestart() {
        // The flag is cleared before querying, so each time it is set only one restart triggers a
        // query.
        if(BaseListActivity.isRunReloadOnce){
            BaseListActivity.isRunReloadOnce = false;
            queryFeedBackCount();
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册listener，第三个参数是检测的频率
        if(sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext,HelpPageActivity.class);
        // The help page opens only when the Main_Service module id is non-empty, so a shake with
        // an empty id does nothing.
        if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Main_Service)){
            intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Main_Service);
            startActivity(intent);
        }
    }
}
