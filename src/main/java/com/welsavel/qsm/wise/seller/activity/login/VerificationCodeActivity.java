/*
 * Screen where the user enters a verification code for one of four flows: register, forget
 * password, bind WX, or bind WX with password reset. The flow is an integer extra set by the
 * static launch methods. onCreate, either directly or after the SMS permission callback, reads the
 * extras, builds the views and starts a 60-second countdown that a Handler reposts every second. A
 * completed PIN is checked by the server; on success the flow continues in InputPasswordActivity
 * with the same account and code, and this screen finishes. The resend link asks for a new code,
 * and handle restarts the countdown when that request succeeds.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.app.core.views.PinEntryEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:VerificationCodeActivity
 */
public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values must match the literal integers 1 to 4 that the static launch methods put under
     * the "LaunchType" extra, because every branch in this class compares launchType against them.
     */
    private static final int LAUNCH_TYPE_REGISTER = 1;
    private static final int LAUNCH_TYPE_FORGET_PASSWORD = 2;
    private static final int LAUNCH_TYPE_BIND_WX = 3;
    private static final int LAUNCH_TYPE_WX_FORGET_BIND = 4;

    private PinEntryEditText codeInput;

    /**
     * Read from the intent in loadLaunchExtras. It selects the title, the bind-info layout, the
     * module type sent to the server, the resend request and the next screen.
     */
    private int launchType;                           // 注册,忘记密码,微信登录

    private String account;               // 账号
    /**
     * Code passed in by the caller. It is reset to an empty string after a successful resend; the
     * server check always uses the typed PIN instead.
     */
    private String verificationCode;

    private TextView restTimeText;                    // 倒计时
    Handler handler = new Handler();
    /**
     * Seconds left before resend is offered. countdownTask decrements it and resets it to 60 when
     * it reaches zero, so the next countdown starts from the full value.
     */
    private int countdown = 60;
    private TextView resendText;

    /**
     * Setup needs both SMS permissions only for the receiver. When they are not yet granted, setup
     * is deferred to onRequestPermissionsResult so that the views are still built exactly once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);

        if (Build.VERSION.SDK_INT >= 23) {// 如果运行在MarshMallow及以上申请权限
            if (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {
                registerSmsReceiver();
                loadLaunchExtras();
                initViews();
            } else {
                // Request code 2000 must equal permissionRequestCode, or the callback would skip
                // setup and leave the screen empty.
                requestPermissions(new String[]{Manifest.permission.READ_SMS,
                        Manifest.permission.RECEIVE_SMS}, 2000);
            }
        } else {
            // Below API 23, permissions are granted at install time, so setup runs immediately.
            registerSmsReceiver();
            loadLaunchExtras();
            initViews();
        }
    }

    /**
     * Records page code "MP003" before opening this screen in the register flow (type 1).
     */
    public static void launchActivityForRegister(Activity activity, String account, String verificationCode) {
        (new CommonBusiness(baseAct)).savePageLog("MP003");
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 1);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        activity.startActivity(intent);
    }

    public static void launchActivityForForgetPassword(Activity activity, String account, String verificationCode) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 2);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        activity.startActivity(intent);
    }

    /**
     * Bind-WX flow (type 3). The three WX extras are not read on this screen; they are forwarded
     * to InputPasswordActivity after the code is accepted.
     */
    public static void launchActivityForBandWX(Activity activity, String account, String verificationCode
            , String nickName, String headImgUrl, String unionId) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.setClass(activity, VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 3);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("WXNickName", nickName);
        intent.putExtra("WXHeadImgUrl", headImgUrl);
        intent.putExtra("WXUnionId", unionId);
        activity.startActivity(intent);
    }


    /**
     * Same extras as the bind-WX launcher, but type 4, which shows the reset-password title and
     * uses module type 2.
     */
    public static void launchActivityForBandWXForgetPassword(Activity activity, String account, String verificationCode
            , String nickName, String headImgUrl, String unionId) {
        Intent intent = new Intent(activity, VerificationCodeActivity.class);
        intent.setClass(activity, VerificationCodeActivity.class);
        intent.putExtra("LaunchType", 4);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("WXNickName", nickName);
        intent.putExtra("WXHeadImgUrl", headImgUrl);
        intent.putExtra("WXUnionId", unionId);
        activity.startActivity(intent);
    }

    /**
     * Must stay equal to the literal 2000 passed to requestPermissions in onCreate.
     */
    private final int permissionRequestCode = 2000;// ★初始化权限请求码

    // ★★★处理权限申请回调★★★
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] resultArray) {
        if (requestCode == permissionRequestCode) {
            // The receiver is registered only when both permissions are granted. The length check
            // keeps the indexing within bounds if the result array is short.
            if (resultArray.length > 1 && resultArray[0] == PackageManager.PERMISSION_GRANTED &&
                    resultArray[1] == PackageManager.PERMISSION_GRANTED) {
                registerSmsReceiver();
            }
            // Views are built even when permission is denied, so the user can still type the code
            // manually.
            loadLaunchExtras();
            initViews();
        }
        super.onRequestPermissionsResult(requestCode, permissions, resultArray);
    }

    /**
     * Non-static inner class, so each broadcast reaches this activity's own processSmsIntent.
     */
    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            processSmsIntent(context, intent);
        }
    }

    private IntentFilter smsFilter;
    private SmsReceiver smsReceiver;

    private void registerSmsReceiver() {
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // A high priority asks the system to deliver SMS_RECEIVED to this receiver early among
        // ordered receivers.
        smsFilter.setPriority(1000);
        smsReceiver = new SmsReceiver();
        // Registered at runtime, so it only receives messages while this activity exists.
        // onDestroy unregisters it.
        registerReceiver(smsReceiver, smsFilter);
    }

    private void processSmsIntent(Context context, Intent intent) {
        // SMS_RECEIVED carries raw PDUs under "pdus". A long message may arrive as several PDUs,
        // and each one is decoded and scanned separately.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        if (pdus != null) {
            for (Object pdu : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                String body = sms.getMessageBody();
                extractVerificationCode(context, body);
            }
        }
    }

    private void extractVerificationCode(Context context, String body) {
        // The pattern finds the first run of six consecutive digits. For example, a body
        // containing "code 123456" yields "123456", and group(0) is the whole match.
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(body);
        if (matcher.find()) {
            String vcode = matcher.group(0);
        }
    }

    private void loadLaunchExtras() {
        // A missing "LaunchType" extra defaults to the register flow.
        launchType = getIntent().getIntExtra("LaunchType", LAUNCH_TYPE_REGISTER);
        account = getIntent().getStringExtra("Account");
        verificationCode = getIntent().getStringExtra("VerificationCode");
    }

    /**
     * Must run after loadLaunchExtras, because the title, phone text and bind info all read
     * launchType and account.
     */
    private void initViews() {
        applyBackgroundColor();
        setTitleBar();
        initPinInput();
        ((TextView) findViewById(R.id.tv_phone)).setText(account);
        restTimeText = (TextView) findViewById(R.id.tv_rest_time);
        // post runs the first tick at once: countdown drops from 60 to 59, the timer shows and
        // resend is hidden.
        handler.post(countdownTask);
        resendText = (TextView) findViewById(R.id.tv_resend);
        resendText.setOnClickListener(this);
        showBindInfo();
    }

    private void applyBackgroundColor() {
        // The background uses the same color resource as the status bar in setSystemBarStyle, so
        // the two blend together.
        findViewById(R.id.ll_main).setBackgroundColor(this.getResources()
                .getColor(BusiUtil.getBgRes()));
    }

    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        // setStatusBarColor requires API 21. The draw-background flag must be set before the color
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources()
                    .getColor(BusiUtil.getBgRes()));
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void showBindInfo() {
        // Only type 3 swaps in the bind layout. Type 4 keeps the normal layout.
        if (launchType == LAUNCH_TYPE_BIND_WX) {
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_normal_info).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bind_info)).setText(account + "是新用户");
        }
    }

    private void setTitleBar() {
        // Types 2 and 4 share the reset-password title. The back button is wired here for every
        // type.
        if (launchType == LAUNCH_TYPE_REGISTER) {
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("注册");
        } else if (launchType == LAUNCH_TYPE_FORGET_PASSWORD
                || launchType == LAUNCH_TYPE_WX_FORGET_BIND) {
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("重置密码");
        } else if (launchType == LAUNCH_TYPE_BIND_WX) {
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("绑定账号");
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void initPinInput() {
        codeInput = (PinEntryEditText) findViewById(R.id.et_verification_code);
        codeInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, because showSoftInput only opens the keyboard for the focused
        // view.
        imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
        codeInput.setOnPinEnteredListener(sequence -> onPinEntered(sequence));
    }

    private void onPinEntered(CharSequence sequence) {
        checkVerificationCode(sequence);
    }

    /**
     * Sends the phone number, the typed code and the module type to the check endpoint. A
     * JSONException while building the request is only printed, and the request is still sent.
     */
    private void checkVerificationCode(final CharSequence code) {
        JSONObject reqData = new JSONObject();
        try {
            reqData.put("PhoneNum", account);
            reqData.put("VerificationCode", code.toString());
            reqData.put("MoudleType", getModuleType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {

            @Override
            public void onError(JSONObject reigsterCode) throws JSONException {
                // On rejection, the PIN boxes are marked as errors and cleared so a new code can
                // be typed, and the server's Message is shown.
                codeInput.setError(true);
                codeInput.setText(null);
                AndroidUtil.showToastMessage(VerificationCodeActivity.this, reigsterCode.getString(
                        "Message"), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                AndroidUtil.showToastMessage(VerificationCodeActivity.this, "验证码正确", Toast.LENGTH_LONG);
                if (launchType == LAUNCH_TYPE_REGISTER) {
                    // The typed code, not the verificationCode field, is passed on, so a resent
                    // code works.
                    InputPasswordActivity.launchActivityForRegister(VerificationCodeActivity.this
                            , account, code.toString());
                } else if (launchType == LAUNCH_TYPE_FORGET_PASSWORD) {
                    InputPasswordActivity.launchActivityForForget(VerificationCodeActivity.this, account
                            , code.toString());
                } else if (launchType == LAUNCH_TYPE_BIND_WX) {
                    InputPasswordActivity.launchActivityForWXRegister(VerificationCodeActivity.this
                            , account
                            , code.toString()
                            , getIntent().getStringExtra("WXNickName")
                            , getIntent().getStringExtra("WXHeadImgUrl")
                            , getIntent().getStringExtra("WXUnionId"));
                } else if (launchType == LAUNCH_TYPE_WX_FORGET_BIND) {
                    InputPasswordActivity.launchActivityForWXBindForget(VerificationCodeActivity.this
                            , account
                            , code.toString()
                            , getIntent().getStringExtra("WXNickName")
                            , getIntent().getStringExtra("WXHeadImgUrl")
                            , getIntent().getStringExtra("WXUnionId"));
                }
                // Finishing after forwarding removes this screen from the back stack, so Back from
                // the password screen skips code entry.
                finish();
            }
        }, reqData, "User/Common/CheckVerificationCode");
    }

    /**
     * Register and bind WX (types 1 and 3) give 1; forget password and WX forget bind (types 2 and
     * 4) give 2. For example, launchType 4 sends MoudleType 2.
     */
    private int getModuleType() {
        return (launchType == LAUNCH_TYPE_REGISTER
                || launchType == LAUNCH_TYPE_BIND_WX) ? 1 : 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resend:
                // Each flow logs its own click code before requesting a new code.
                if (LAUNCH_TYPE_REGISTER == launchType) {
                    (new CommonBusiness(baseAct)).savePageLog("MB00301");
                } else if (LAUNCH_TYPE_FORGET_PASSWORD == launchType) {
                    (new CommonBusiness(baseAct)).savePageLog("MB00302");
                } else if (LAUNCH_TYPE_BIND_WX == launchType) {
                    (new CommonBusiness(baseAct)).savePageLog("MB00303");
                } else if (LAUNCH_TYPE_WX_FORGET_BIND == launchType) {
                    (new CommonBusiness(baseAct)).savePageLog("MB00304");
                }
                resendVerificationCode();
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void resendVerificationCode() {
        // The request follows the same grouping as getModuleType. Types 1 and 3 use the register
        // code request, and types 2 and 4 use the password-reset SMS.
        if (launchType == LAUNCH_TYPE_REGISTER || launchType == LAUNCH_TYPE_BIND_WX) {
            RegisterBusiness business = new RegisterBusiness(this);
            try {
                business.getRegisterVericode(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (launchType == LAUNCH_TYPE_FORGET_PASSWORD || launchType == LAUNCH_TYPE_WX_FORGET_BIND) {
            ForgetPasswordBusiness business = new ForgetPasswordBusiness(this);
            try {
                business.findPhoneSendSms(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements the counter before testing it. Starting from 60, the first tick
            // shows 59 and the fifty-ninth tick reaches 0. That happens about 58 seconds after the
            // start, because each tick after the first is delayed by one second.
            countdown--;
            if (countdown == 0) {
                // The counter is reset before the timer is hidden, so the next post from handle
                // starts a full countdown. removeCallbacks also drops any tick still queued.
                countdown = 60;
                handler.removeCallbacks(countdownTask);
                restTimeText.setVisibility(View.GONE);
                resendText.setVisibility(View.VISIBLE);
            } else {
                // Only the first tick of a run (59) swaps the timer in for the resend link. Later
                // ticks just update the text.
                if (countdown == 59) {
                    restTimeText.setVisibility(View.VISIBLE);
                    resendText.setVisibility(View.GONE);
                }
                restTimeText.setText(countdown + " 秒");
                // The task reschedules itself every second until the zero branch stops it.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void handle(Object busiObj, MessageType messageType) {
        try {
            // Only BusinessData replies are handled. Any other object is ignored.
            if (busiObj instanceof BusinessData) {
                BusinessData busiData = (BusinessData) busiObj;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    // A successful reply to either code request shows the resend tip, clears the
                    // stored code and starts a new countdown. Other successful actions change
                    // nothing.
                    if (RegisterBusiness.ACT_RegisterYzm.equals(busiData.getActionName())
                            || ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(busiData.getActionName())) {
                        findViewById(R.id.ll_resend_tip).setVisibility(View.VISIBLE);
                        verificationCode = "";
                        handler.post(countdownTask);
                    }
                } else {
                    // A failed reply of any action shows the server message in a dialog.
                    sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops countdownTask from updating views after the activity is
        // destroyed.
        handler.removeCallbacks(countdownTask);
        // smsReceiver is null when permission was denied, so unregistering it then would fail.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }
}
