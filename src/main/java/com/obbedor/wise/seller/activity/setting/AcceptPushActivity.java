/*
 * Runs the settings screen for push notifications, with a master switch and four sub-switches:
 * stock in/out, order delivery, order audit and night no-disturb. Each switch is loaded from
 * UserLoginInfo at start, and everything is forced off when the system reports that notifications
 * are blocked. Each tap, allowed only while the server is reachable, changes the boolean flags and
 * sends all five to the server through SettingBusiness.setIsCanAcceptPush. The server's reply in
 * handle() then redraws the icons and writes the flags back to UserLoginInfo. Turning the master
 * switch on while notifications are blocked opens a dialog leading to the app's system settings,
 * and onResume syncs every flag to the permission state on return.
 */
package com.obbedor.wise.seller.activity.setting;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

/**
 * 系统设置-接收新消息通知
 */
public class AcceptPushActivity extends BaseActivity implements View.OnClickListener{
    private ImageView acceptPushIcon = null;
    private ImageView acceptIoIcon = null;
    private ImageView orderDeliverIcon = null;
    private ImageView orderVerifyIcon = null;
    private ImageView nightNoDisturbIcon = null;
    private LinearLayout chooseLayout = null;
    private LinearLayout acceptIoLayout = null;

    SettingBusiness settingBusiness = null;
    /**
     * Keeps the Activity as a Context for the permission checks in initView, onClick and onResume.
     */
    Context activityContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accept_push);

        activityContext = this;

        initView();
    }

    private void initView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("接收新消息通知");

        settingBusiness = new SettingBusiness(AcceptPushActivity.this);

        acceptPushIcon = (ImageView) findViewById(R.id.iv_accept_push);
        acceptPushIcon.setOnClickListener(this);

        acceptIoIcon = (ImageView) findViewById(R.id.iv_accept_io);
        acceptIoIcon.setOnClickListener(this);
        
        orderDeliverIcon = (ImageView) findViewById(R.id.iv_order_veliver);
        orderDeliverIcon.setOnClickListener(this);
        
        orderVerifyIcon = (ImageView) findViewById(R.id.iv_order_verify);
        orderVerifyIcon.setOnClickListener(this);
        
        nightNoDisturbIcon = (ImageView) findViewById(R.id.iv_night_nodisturb);
        nightNoDisturbIcon.setOnClickListener(this);

        chooseLayout = (LinearLayout) findViewById(R.id.choose);
        acceptIoLayout = (LinearLayout) findViewById(R.id.ll_accept_io);
        // The stock in/out row is shown only when IsOpenIO is 1.
        if(IsOpenIO == 1){
            acceptIoLayout.setVisibility(View.VISIBLE);
        }else{
            acceptIoLayout.setVisibility(View.GONE);
        }
        // The sub-switch block is visible only while the master switch is on.
        IsAcceptPush = UserLoginInfo.getInstances().getIsReceiveNewMessage();
        if (IsAcceptPush) {
            acceptPushIcon.setImageResource(R.drawable.able);
            chooseLayout.setVisibility(View.VISIBLE);
        } else {
            acceptPushIcon.setImageResource(R.drawable.unable);
            chooseLayout.setVisibility(View.GONE);
        }
        // For product type 2 the "choos" section is hidden even when the master switch is on.
        if(BusiUtil.getProductType() == 2){
            findViewById(R.id.choos).setVisibility(View.GONE);
        }

        IsAcceptIO = UserLoginInfo.getInstances().getIsReceiveWIO();
        if (IsAcceptIO) {
            acceptIoIcon.setImageResource(R.drawable.able);
        } else {
            acceptIoIcon.setImageResource(R.drawable.unable);
        }
        IsOrderVeliver = UserLoginInfo.getInstances().getIsReceiveOrderDeliver();
        if (IsOrderVeliver) {
            orderDeliverIcon.setImageResource(R.drawable.able);
        } else {
            orderDeliverIcon.setImageResource(R.drawable.unable);
        }
        IsOrderVerify = UserLoginInfo.getInstances().getIsReceiveOrderAudit();
        if (IsOrderVerify) {
            orderVerifyIcon.setImageResource(R.drawable.able);
        } else {
            orderVerifyIcon.setImageResource(R.drawable.unable);
        }
        IsNightNo = UserLoginInfo.getInstances().getIsOpenNotReceiveNight();
        if(IsNightNo){
            nightNoDisturbIcon.setImageResource(R.drawable.able);
        }else{
            nightNoDisturbIcon.setImageResource(R.drawable.unable);
        }

        // From API 19 on, blocked system notifications override the stored setting: the master
        // switch shows as off and the sub-switches are hidden, while the stored sub-flags are left
        // untouched.
        if(Build.VERSION.SDK_INT>=19) {
            boolean isOpened = NotificationsUtils.isNotificationEnabled(activityContext);
            if (!isOpened) {
                acceptPushIcon.setImageResource(R.drawable.unable);
                IsAcceptPush = false;
                chooseLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // While offline no flag changes and no request is sent; only a toast is shown.
        if (JoyinWiseApplication.isServer_can_connection()) {
            switch (v.getId()) {
                case R.id.iv_accept_push:
                    // The master switch drives all five flags together: switching it off clears
                    // each one, and switching it on sets each one.
                    if (IsAcceptPush) {
                        IsAcceptPush = false;
                        IsAcceptIO = false;
                        IsOrderVeliver = false;
                        IsOrderVerify = false;
                        IsNightNo = false;
                    } else {
                        if(Build.VERSION.SDK_INT>=19) {
                            boolean isOpened = NotificationsUtils.isNotificationEnabled(activityContext);
                            if (!isOpened) {
                                // While notifications are blocked, the user is asked to open the
                                // system settings ("去设置" runs goToAppSettings, "拒绝" just
                                // dismisses). The early return means no update is sent and no flag
                                // changes.
                                confirm("允许智慧商贸推送通知", "允许后可及时的获取出入库单据、库存预警、送货、低价销售、优惠活动提醒。", "去设置", "拒绝", AcceptPushActivity.this::goToAppSettings, AcceptPushActivity::dismissDialog);
                                return;
                            }
                        }
                        IsAcceptPush = true;
                        IsAcceptIO = true;
                        IsOrderVeliver = true;
                        IsOrderVerify = true;
                        IsNightNo = true;
                    }
                    break;
                // Sub-switches only flip their own flag; the icons are redrawn later, when the
                // server reply reaches handle().
                case R.id.iv_accept_io:
                    if (IsAcceptIO) {
                        IsAcceptIO = false;
                    } else {
                        IsAcceptIO = true;
                    }
                    break;
                case R.id.iv_order_veliver:
                    if(IsOrderVeliver){
                        IsOrderVeliver = false;
                    }else{
                        IsOrderVeliver = true;
                    }
                    break;
                case R.id.iv_order_verify:
                    if(IsOrderVerify){
                        IsOrderVerify = false;
                    }else{
                        IsOrderVerify = true;
                    }
                    break;
                case R.id.iv_night_nodisturb:
                    if(IsNightNo){
                        IsNightNo = false;
                    }else{
                        IsNightNo = true;
                    }
                default:
                    break;
            }

            try {
                // Every branch, including an unmatched view id, sends the full set of five flags.
                settingBusiness.setIsCanAcceptPush(IsAcceptPush,IsAcceptIO,IsOrderVeliver,IsOrderVerify,IsNightNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            AndroidUtil.showToastMessage(AcceptPushActivity.this, "当前为离线状态，无法进行此操作", 1);
        }
    }
    
    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void goToAppSettings(DialogInterface dialog, int which) {
        // Sets the flag that tells onResume to resync the switches once the user comes back from
        // system settings.
        awaitingSettingsReturn = true;
        openAppSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a visit to settings started from the dialog, not on every resume.
        if(awaitingSettingsReturn) {
            // 从系统设置返回后按通知权限同步开关
            boolean isOpened = NotificationsUtils.isNotificationEnabled(activityContext);
            // The permission state alone decides all five flags, whatever they were before the
            // user left.
            if(isOpened){
                IsAcceptPush = true;
                IsAcceptIO = true;
                IsOrderVeliver = true;
                IsOrderVerify = true;
                IsNightNo = true;
            }
            else{
                IsAcceptPush = false;
                IsAcceptIO = false;
                IsOrderVeliver = false;
                IsOrderVerify = false;
                IsNightNo = false;
            }
            try {
                settingBusiness.setIsCanAcceptPush(IsAcceptPush,IsAcceptIO,IsOrderVeliver,IsOrderVerify,IsNightNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared after syncing, so later resumes do not send the update again.
            awaitingSettingsReturn = false;
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 9 and above use the app-details settings action with a "package:" URI; older
        // versions open the InstalledAppDetails screen by class name instead.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * Set true only by goToAppSettings and set false in onResume after the sync.
     */
    private boolean awaitingSettingsReturn = false;

    public static class NotificationsUtils {
        @SuppressLint("NewApi")
        public static boolean isNotificationEnabled(Context context) {

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The op code is read from the static OP_POST_NOTIFICATION field; the argument
                // passed to get is ignored for a static field.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // If any reflection step throws, the result falls back to
            // NotificationManager.areNotificationsEnabled on API 24 and above, and to false below
            // it.
            return Build.VERSION.SDK_INT >= 24 && ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        }
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        super.handle(data, messageType);
        try {
            if(data instanceof BusinessData){
                BusinessData dataBus = (BusinessData)data;

                // Only the reply to the push-settings update is handled; the icons show the flags
                // as they were sent.
                if("SystemConfig.updateuserPush".equals(dataBus.getActionName())){
                    if (!IsAcceptPush) {
                        acceptPushIcon.setImageResource(R.drawable.unable);
                        IsAcceptPush = false;
                        chooseLayout.setVisibility(View.GONE);
                        // An off switch is stored as 1 and an on switch as 0 in UserLoginInfo; the
                        // same mapping applies to every flag below.
                        UserLoginInfo.getInstances().setIsReceiveNewMessage(1);
                    } else {
                        acceptPushIcon.setImageResource(R.drawable.able);
                        IsAcceptPush = true;
                        chooseLayout.setVisibility(View.VISIBLE);
                        // Repeats the initView rule that product type 2 hides the "choos" section
                        // whenever the sub-switch block is shown again.
                        if(BusiUtil.getProductType() == 2){
                            findViewById(R.id.choos).setVisibility(View.GONE);
                        }
                        UserLoginInfo.getInstances().setIsReceiveNewMessage(0);
                    }

                    if (!IsAcceptIO) {
                        acceptIoIcon.setImageResource(R.drawable.unable);
                        IsAcceptIO = false;
                        UserLoginInfo.getInstances().setIsReceiveWIO(1);

                    } else {
                        acceptIoIcon.setImageResource(R.drawable.able);
                        IsAcceptIO = true;
                        UserLoginInfo.getInstances().setIsReceiveWIO(0);
                    }

                    if(!IsOrderVeliver){
                        orderDeliverIcon.setImageResource(R.drawable.unable);
                        IsOrderVeliver = false;
                        UserLoginInfo.getInstances().setIsReceiveOrderDeliver(1);
                    }else{
                        orderDeliverIcon.setImageResource(R.drawable.able);
                        IsOrderVeliver = true;
                        UserLoginInfo.getInstances().setIsReceiveOrderDeliver(0);
                    }
                    if(!IsOrderVerify)
                    {
                        orderVerifyIcon.setImageResource(R.drawable.unable);
                        IsOrderVerify = false;
                        UserLoginInfo.getInstances().setIsReceiveOrderAudit(1);
                    }else{
                        orderVerifyIcon.setImageResource(R.drawable.able);
                        IsOrderVerify = true;
                        UserLoginInfo.getInstances().setIsReceiveOrderAudit(0);
                    }

                    if(!IsNightNo){
                        nightNoDisturbIcon.setImageResource(R.drawable.unable);
                        IsNightNo = false;
                        UserLoginInfo.getInstances().setIsOpenNotReceiveNight(1);
                    }else{
                        nightNoDisturbIcon.setImageResource(R.drawable.able);
                        IsNightNo = true;
                        UserLoginInfo.getInstances().setIsOpenNotReceiveNight(0);
                    }

                }
            }
        } catch (Exception e) {
            // Any error while applying the reply is only logged, so the icons may not match the
            // flags.
            LogUtil.e(TAG, e.toString());
        }
    }
}
