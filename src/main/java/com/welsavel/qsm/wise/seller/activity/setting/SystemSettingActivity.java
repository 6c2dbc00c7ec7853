/*
 * Shows system setting switches and opens a help page when the device is shaken. onCreate logs the
 * page, builds a sensor listener tied to messageHandler, inflates the layout, and initViews sets
 * each switch image from its current flag. Each click flips an inherited flag, swaps the
 * able/unable drawable and writes the new value to the shared preferences file. The accelerometer
 * listener is registered in onResume and removed in onStop. A message with code 10 reaching the
 * handler opens the system-setting help page.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView justWifiImage;
    public String loginNames = "";

    /**
     * Passed to the sensor listener in onCreate. Only message code 10 is acted on; any other code
     * is ignored.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // Skipped while BaseActivity reports a help page already open, so that repeated
                // shakes do not stack help pages.
                if (!BaseActivity.IsOpenHelpPage)
                    sharkAction();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new CommonBusiness(baseAct).savePageLog("MP110");
        // Built before the layout; it listens only between onResume and onStop.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

        setContentView(R.layout.activity_order_system_setting);
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        TitleBarView titileTv = (TitleBarView) findViewById(R.id.titleBar);
        titileTv.setTitle("系统设置");
        // The store-area row stays as the layout defines it unless the product type is 1.
        if (1 == BusiUtil.getProductType()) {
            findViewById(R.id.ll_show_store_area).setVisibility(View.VISIBLE);
        }
        justWifiImage = (ImageView) findViewById(R.id.just_wifi_state_img);
        justWifiImage.setOnClickListener(this);
        SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        // Keys are joined with the inherited suffix. A missing key and a stored false give the
        // same result, since getBoolean also defaults to false.
        if (share.contains("IsJustWifiLoadPicture" + suffix)) {
            isJustWifi = share.getBoolean("IsJustWifiLoadPicture" + suffix, false);
        } else {
            isJustWifi = false;
        }
        if (isJustWifi) {
            justWifiImage.setImageResource(R.drawable.able);
        } else {
            justWifiImage.setImageResource(R.drawable.unable);
        }
        hidePictureImage = (ImageView) findViewById(R.id.hide_list_product_picture);
        hidePictureImage.setOnClickListener(this);
        // isHidePicture is not reloaded from preferences here; its current value is taken as it
        // stands.
        if (isHidePicture) { //启动时判断只一次
            hidePictureImage.setImageResource(R.drawable.able);
        } else {
            hidePictureImage.setImageResource(R.drawable.unable);
        }
        acceptNotificationLayout = (LinearLayout) findViewById(R.id.accept_notification_ll);
        acceptNotificationLayout.setOnClickListener(this);

        ImageView ivOpenSharkHelp = (ImageView) findViewById(R.id.iv_shark_help);
        ivOpenSharkHelp.setOnClickListener(this);
        // Both of these switches read flags held in BaseActivity; their preference keys use the
        // lowercased user id instead of suffix.
        ivOpenSharkHelp.setImageResource(isOpenedSharkHelp ? R.drawable.able : R.drawable.unable);
        ImageView ivShowMainPageOrder = (ImageView) findViewById(R.id.iv_show_order);
        ivShowMainPageOrder.setOnClickListener(this);
        ivShowMainPageOrder.setImageResource(mainPageIsShowOrder ? R.drawable.able : R.drawable.unable);
    }

    private ImageView hidePictureImage = null;
    private LinearLayout acceptNotificationLayout = null;

    @Override
    public void onClick(View arg0) {
        int i = arg0.getId();
        // Each toggle keeps three things in step: the field, the drawable and the stored value.
        // These two switches use commit, which writes synchronously.
        if (i == R.id.just_wifi_state_img) {
            SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            if (isJustWifi) {
                justWifiImage.setImageResource(R.drawable.unable);
                isJustWifi = false;
                share.edit().putBoolean("IsJustWifiLoadPicture" + suffix, false).commit();
            } else {
                justWifiImage.setImageResource(R.drawable.able);
                isJustWifi = true;
                share.edit().putBoolean("IsJustWifiLoadPicture" + suffix, true).commit();
            }
        } else if (i == R.id.hide_list_product_picture) {
            SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            if (isHidePicture) {
                hidePictureImage.setImageResource(R.drawable.unable);
                isHidePicture = false;
                share.edit().putBoolean("IsHideListProductPicture" + suffix, false).commit();
            } else {
                hidePictureImage.setImageResource(R.drawable.able);
                isHidePicture = true;
                share.edit().putBoolean("IsHideListProductPicture" + suffix, true).commit();
            }
        } else if (i == R.id.accept_notification_ll) {
            Intent intent = new Intent();
            // Opens the notification settings screen through an implicit intent action instead of
            // a class name.
            intent.setAction(WiseActions.AcceptPush_Action);
            startActivity(intent);
        } else if (i == R.id.iv_shark_help) {
            SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            ImageView ivOpenSharkHelp = (ImageView) findViewById(R.id.iv_shark_help);
            if (isOpenedSharkHelp) {
                ivOpenSharkHelp.setImageResource(R.drawable.unable);
                isOpenedSharkHelp = false;
                // apply writes in the background; the field changes at once, so this screen is not
                // affected by the delay.
                share.edit().putBoolean("OpenSharkHelp" + UserLoginInfo.getInstances().getUserId().toLowerCase(), isOpenedSharkHelp).apply();
            } else {
                ivOpenSharkHelp.setImageResource(R.drawable.able);
                isOpenedSharkHelp = true;
                share.edit().putBoolean("OpenSharkHelp" + UserLoginInfo.getInstances().getUserId().toLowerCase(), isOpenedSharkHelp).apply();
            }
        } else if (i == R.id.iv_show_order) {
            SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            ImageView ivShowMainPageOrder = (ImageView) findViewById(R.id.iv_show_order);
            if (mainPageIsShowOrder) {
                ivShowMainPageOrder.setImageResource(R.drawable.unable);
                mainPageIsShowOrder = false;
                share.edit().putBoolean("MainPageIsShowOrder" + UserLoginInfo.getInstances().getUserId().toLowerCase(), mainPageIsShowOrder).apply();
            } else {
                ivShowMainPageOrder.setImageResource(R.drawable.able);
                mainPageIsShowOrder = true;
                share.edit().putBoolean("MainPageIsShowOrder" + UserLoginInfo.getInstances().getUserId().toLowerCase(), mainPageIsShowOrder).apply();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When sensorManager is null, no listener is registered and shaking does nothing.
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onResume, so the accelerometer is not watched while the screen is stopped.
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens HelpPageActivity with the system-setting module id; it runs from messageHandler on
     * message code 10.
     */
    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Setting_System);
        startActivity(intent);
    }
}
