/*
 * Runs the SMS code entry screen for four flows chosen by the "LaunchType" extra: 1 registration,
 * 2 password reset, 3 WX binding and 4 WX binding with password reset, each started by one of the
 * static launchers. On creation it reads the extras, sets the background and title for the flow,
 * focuses the PIN field with the keyboard, and starts a countdown before the resend link appears.
 * A completed PIN goes to the CheckVerificationCode endpoint; on success the matching
 * InputPasswordNewActivity launcher receives the account and code and this page finishes. On error
 * the field is cleared. Resending goes through RegisterBusiness or ForgetPasswordBusiness, and a
 * successful reply restarts the countdown in handle.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.welsavel.qsm.app.core.views.PinEntryEditTextNew;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ForgetPasswordBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 注册时启动验证码页面
     */
    public static void launchActivityForRegister(Activity activity, String account, String verificationCode) {
        // Only the registration launcher writes a page log before opening the screen.
        new CommonBusiness(baseAct).savePageLog("MP003");
        Intent intent = new Intent(activity, VerificationCodeNewActivity.class);
        // Type 1 selects the registration path in every branch below; Account is shown as the
        // phone number and sent as PhoneNum.
        intent.putExtra("LaunchType", 1);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        activity.startActivity(intent);
    }

    /**
     * 忘记密码时启动验证码页面
     */
    public static void launchActivityForForgetPassword(Activity activity, String account, String verificationCode) {
        Intent intent = new Intent(activity, VerificationCodeNewActivity.class);
        intent.putExtra("LaunchType", 2);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        activity.startActivity(intent);
    }
    /**
     * 绑定微信时启动验证码页面
     */
    public static void launchActivityForBandWX(Activity activity, String account, String verificationCode,String WXNickName,String WXHeadImgUrl,String WXUnionId) {
        Intent intent = new Intent(activity, VerificationCodeNewActivity.class);
        intent.setClass(activity, VerificationCodeNewActivity.class);
        // Type 3 carries the three WX extras, which are read again only after verification
        // succeeds and are passed on to the password screen.
        intent.putExtra("LaunchType", 3);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("WXNickName", WXNickName );
        intent.putExtra("WXHeadImgUrl",WXHeadImgUrl);
        intent.putExtra("WXUnionId",WXUnionId);
        activity.startActivity(intent);
    }
    /**
     * 微信绑定忘记密码时启动验证码页面
     */
    public static void launchActivityForBandWXForgetPassword(Activity activity, String account, String verificationCode,String WXNickName,String WXHeadImgUrl,String WXUnionId) {
        Intent intent = new Intent(activity, VerificationCodeNewActivity.class);
        intent.setClass(activity, VerificationCodeNewActivity.class);
        // Type 4 carries the same WX extras as type 3 but follows the password-reset path for
        // resending, module type and title.
        intent.putExtra("LaunchType", 4);
        intent.putExtra("Account", account);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("WXNickName", WXNickName );
        intent.putExtra("WXHeadImgUrl",WXHeadImgUrl);
        intent.putExtra("WXUnionId",WXUnionId);
        activity.startActivity(intent);
    }

    private PinEntryEditTextNew pinEditText;

    /**
     * Remaining seconds of the resend countdown; it is reset to 60 when the countdown reaches
     * zero, so the next run starts from the top.
     */
    private int countdownSeconds = 60;

    private TextView restTimeView;

    private TextView resendView;

    private int launchType;

    private String account;

    /**
     * 重新发送验证码
     */
    private void resendVerificationCode() {
        // Types 1 and 3 resend through the registration code request, types 2 and 4 through the
        // password-reset SMS request; any other type sends nothing.
        if (launchType == 1 || launchType == 3) {
            RegisterBusiness registerBusiness = new RegisterBusiness(this);
            try {
                registerBusiness.getRegisterVericode(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (launchType == 2 || launchType == 4) {
            ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
            try {
                forgetPasswordBusiness.findPhoneSendSms(account);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                JSONObject result = businessData.getData();
                if (result.getBoolean(BusinessData.RP_IsSuccess)) {
                    // Only a successful resend of either kind shows the resend tip and restarts
                    // the countdown; the resend link is hidden while counting, so this follows a
                    // finished countdown that has already reset the counter to 60.
                    if (RegisterBusiness.ACT_RegisterYzm.equals(businessData.getActionName()) ||
                            ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(businessData.getActionName())) {
                        findViewById(R.id.ll_resend_tip).setVisibility(View.VISIBLE);
                        handler.post(countdownRunnable);
                    }
                } else {
                    // Failures of any action are shown as a dialog with the server's message.
                    sendMessageToActivity(result.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The page-log code is chosen by flow; an unknown type skips logging but still resends.
        if (id == R.id.tv_resend) {
            if (launchType == 1) {//注册
                new CommonBusiness(baseAct).savePageLog("MB00301");
            } else if (launchType == 2) {//忘记密码
                new CommonBusiness(baseAct).savePageLog("MB00302");
            } else if (launchType == 3) {//绑定微信
                new CommonBusiness(baseAct).savePageLog("MB00303");
            } else if (launchType == 4) {//微信绑定忘记密码
                new CommonBusiness(baseAct).savePageLog("MB00304");
            }

            resendVerificationCode();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    Handler handler = new Handler();

    /**
     * Decrements before checking, so the first run shows 59. Starting from 60, runs 1 to 59 show
     * 59 down to 1, each reposting itself one second later. The 60th run, 59 seconds after the
     * first, reaches 0, resets to 60 and shows the resend link.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds --;
            if (countdownSeconds == 0) {
                countdownSeconds = 60;
                // Drops any other pending post of this runnable, so the countdown stops even if it
                // had been posted twice.
                handler.removeCallbacks(countdownRunnable);
                restTimeView.setVisibility(View.GONE);
                resendView.setVisibility(View.VISIBLE);
            } else {
                // The visibility swap happens only on the first tick of a run, not every second.
                if (countdownSeconds == 59) {
                    restTimeView.setVisibility(View.VISIBLE);
                    resendView.setVisibility(View.GONE);
                }
                restTimeView.setText(countdownSeconds + " s后重新获取");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code_new);
        initData();
        initUI();
    }

    @Override
    public void onDestroy() {
        // Cancels pending ticks so the runnable does not touch views after the page is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    private void initData() {
        // Defaults to 1, the registration flow, when the extra is absent.
        launchType = getIntent().getIntExtra("LaunchType", 1);
        account = getIntent().getStringExtra("Account");
        getIntent().getStringExtra("VerificationCode");
    }

    private void initUI() {
        // setupTitleBar and showBindInfo branch on launchType, so initData must run before this
        // method.
        setPageBackground();
        setupTitleBar();
        setupPinInput();
        // 手机号码
        ((TextView) findViewById(R.id.tv_phone)).setText(account);
        // 剩余时间
        restTimeView = findViewById(R.id.tv_rest_time);
        // Posting from the main thread queues the first tick until after onCreate returns, so
        // resendView, assigned just below, is set before the runnable first uses it.
        handler.post(countdownRunnable);
        // 重新发送验证码
        resendView = findViewById(R.id.tv_resend);
        resendView.setOnClickListener(this);
        showBindInfo();
    }

    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        // On API 21 and later the status bar takes the same colour resource that setPageBackground
        // uses for the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(BusiUtil.getBgRes()));
        }
    }

    /**
     * 校验验证码
     */
    private void verifyCode(final CharSequence verificationCode) {
        // If a put throws, the exception is only logged and the request is still sent with the
        // fields already added.
        JSONObject param = new JSONObject();
        try {
            param.put("PhoneNum", account);
            param.put("VerificationCode", verificationCode.toString());
            // Tells the server which flow the code belongs to: 1 for types 1 and 3, otherwise 2.
            param.put("MoudleType", getModuleType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject jo) throws JSONException {
                AndroidUtil.showToastMessage(VerificationCodeNewActivity.this, "验证码正确", Toast.LENGTH_LONG);
                // Each type forwards the account and the entered code; types 3 and 4 also pass the
                // WX extras from the launching intent. The page then finishes, so going back from
                // the password screen does not return here.
                if (launchType == 1) {
                    InputPasswordNewActivity.launchActivityForRegister(VerificationCodeNewActivity.this, account, verificationCode.toString());
                } else if (launchType == 2) {
                    InputPasswordNewActivity.launchActivityForForget(VerificationCodeNewActivity.this, account, verificationCode.toString());
                }else if (launchType == 3) {
                    InputPasswordNewActivity.launchActivityForWXRegister(VerificationCodeNewActivity.this, account, verificationCode.toString(),getIntent().getStringExtra("WXNickName"),getIntent().getStringExtra("WXHeadImgUrl"),getIntent().getStringExtra("WXUnionId"));
                }else if(launchType == 4){
                    InputPasswordNewActivity.launchActivityForWXBindForget(VerificationCodeNewActivity.this, account, verificationCode.toString(),getIntent().getStringExtra("WXNickName"),getIntent().getStringExtra("WXHeadImgUrl"),getIntent().getStringExtra("WXUnionId"));
                }
                VerificationCodeNewActivity.this.finish();
            }
            @Override
            public void onError(JSONObject jo) throws JSONException {
                // On rejection the field is marked as an error and emptied for a fresh attempt,
                // and the server's Message is shown.
                pinEditText.setError(true);
                pinEditText.setText(null);
                AndroidUtil.showToastMessage(VerificationCodeNewActivity.this, jo.getString("Message"), Toast.LENGTH_LONG);
            }
        }, param, "User/Common/CheckVerificationCode");
    }

    /**
     * 获取模块类型
     *
     * @return 模块类型
     */
    private int getModuleType() {
        // Types 1 and 3 are the registration flows; 2, 4 and any other value map to 2.
        if (launchType == 1 || launchType == 3) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 设置页面背景色
     */
    private void setPageBackground() {
        findViewById(R.id.ll_main).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        // Types 2 and 4 share the reset title; any other value keeps the layout's title.
        if (launchType == 1) {
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("注册");
        } else if(launchType == 2 || launchType == 4){
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("重置密码");
        } else if(launchType == 3){
            ((TitleBarView) findViewById(R.id.titleBar)).setTitle("绑定账号");
        }
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * 设置验证码输入框
     */
    private void setupPinInput() {
        pinEditText = (PinEntryEditTextNew) findViewById(R.id.et_verification_code);
        // Focus is requested before asking for the keyboard so the soft input has a target;
        // SHOW_IMPLICIT asks for it without forcing it.
        pinEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(pinEditText, InputMethodManager.SHOW_IMPLICIT);
        // The entered text goes straight to server verification through verifyCode.
        pinEditText.setOnPinEnteredListener((v) -> {
            verifyCode(v);
        });
    }

    /**
     * 显示绑定信息
     */
    private void showBindInfo() {
        // 微信绑定
        if (launchType == 3) {
            // Only type 3 swaps the normal info panel for the bind panel; type 4 keeps the normal
            // layout.
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_normal_info).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_bind_info)).setText("短信验证码已发送至" + account);
        }
    }
}
