/*
 * Drives one password-entry screen whose behaviour depends on the integer launchType, read from
 * the launching Intent in initData before initUI sets up titles, buttons, input filters and
 * visibility for that type. The static launchActivityFor helpers are the entry points; each packs
 * the account, an optional verification code, optional WX profile extras and the type. Confirm,
 * skip and forget-password clicks call a business class, and its reply comes back later through
 * handle, which chains the next step: register then login, send SMS then open the code screen, or
 * reset then login. Type 8 instead posts an activation request, then polls its progress every
 * second through timer, timerTask and handler until it reports 100, and then logs in.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.game.GameReportHelper;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginSelectActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.obbedor.wise.seller.activity.register.UseTipActivity;
import com.obbedor.wise.seller.business.ForgetPasswordBusiness;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;
import com.obbedor.wise.seller.views.VeriCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * launchType values as the launch helpers set them: 1 phone registration, 2 forgotten-password
 * reset, 3 registration that also carries WX profile data, 4 password check before WX binding, 5
 * account login, 6 auto-login retry, 7 reset during WX binding, 8 activation followed by login.
 * initData falls back to 1 when the extra is absent, and handleAutoLoginError turns 6 into 5
 * before any view is set up.
 */
public class InputPasswordNewActivity extends BaseActivity implements View.OnClickListener {

    //注册、忘记密码、注册提交微信
    private JoYinEditText passwordEditText;
    /**
     * Not final: handleAutoLoginError rewrites 6 to 5, so every later check, including the click
     * handlers, sees 5 in that case.
     */
    private int launchType;//启动类型
    private TextView confirmButton, passwordLabel;
    /**
     * Both come from Intent extras. verificationCode is only put by the helpers for types 1, 2, 3
     * and 7, so it is null for the other types.
     */
    private String account, verificationCode;
    /**
     * isSelect is static, so the agreement tick survives across instances of this screen. It gates
     * confirm for types 1 and 3 and always gates skip.
     */
    public static boolean isSelect, isAgree;//是否同意协议
    private ImageView checkImageView;
    /**
     * Flipped by the eye icon in initPasswordInput; it decides which input type is applied next.
     */
    private boolean passwordVisible = false;//密码是否可见
    /**
     * Only incremented, when a login reply carries the mismatch message. Once it is 3 or more,
     * every later confirm opens VeriCodeDialog instead of calling onClickTvConfirm.
     */
    private int errorCount = 0;
    private VeriCodeDialog veriCodeDialog;//验证码
    private EditText recommendEditText;//推荐人Et
    /**
     * Stays empty until the activation request succeeds; each poll sends the current value as
     * RedisKey.
     */
    private String redisKey = "";
    /**
     * Set to true by skip and back to false by confirm. handle reads it after a successful
     * registration to pick the password for the follow-up login.
     */
    private boolean isSkip = false;//是否跳过密码设置

    @Override
    public void onCreate(Bundle bundle) {
        // initData must run before initUI, because every init step reads launchType and account.
        super.onCreate(bundle);
        setContentView(R.layout.activity_input_password_new);
        initData();
        initUI();
    }

    /**
     * Receives each business reply for this screen and ignores anything that is not a
     * BusinessData. The password is read from the field when the reply arrives, so the login that
     * follows registration or reset uses the field's current text.
     */
    @Override
    public void handle(Object msgObj, MessageType meType) {
        try {
            if (msgObj instanceof BusinessData) {//收到服务端返回的数据，而且是封装类型
                BusinessData businessData = (BusinessData) msgObj;
                JSONObject jsonData = businessData.getData();
                String password = passwordEditText.getText().toString().trim();
                // Success branches dispatch on the action name. Failure falls through to the
                // message handling at the end.
                if (jsonData.getBoolean(BusinessData.RP_IsSuccess)) {//服务端返回成功
                    if (RegisterBusiness.ACT_RegisterSubmitPhone.equals(businessData.getActionName())) {//手机注册
                        //上报抖音
                        if ("抖音".equals(AndroidUtil.getChannelName(baseContext)) && BusiUtil.isHouseholdApp()){
                            // The registration event is reported only when the channel name
                            // matches this literal and the household-app check passes.
                            GameReportHelper.onEventRegister("wechat", true);
                        }
                        new CommonBusiness(baseAct).savePageLog("MT006");
                        // Skip registered the account with the same fixed value, so the follow-up
                        // login must use it rather than the empty or short field text.
                        // isShouldModPassword is inherited state and is set only on this path.
                        if (isSkip){
                            //跳过设置密码时使用默认密码，并标记需要修改密码
                            isShouldModPassword = true;
                            password = "123456";
                        }
                        //注册成功后登录
                        sendLoginRequest(password);
                    } else if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
                        // BalanceState is cleared before the login type is stored and the login is
                        // carried out.
                        BalanceState = "";//清空企业状态
                        // Types 3 and 4 store the WX extras from the Intent, once keyed by the
                        // account and once as last-login values. All other types store the account
                        // login type.
                        if (launchType == 3 || launchType == 4) {
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "WXLogin");
                            BusiUtil.setSharedPreferencesValue(baseContext, account + "WXUnionId", getIntent().getStringExtra("WXUnionId"));
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXNickName", getIntent().getStringExtra("WXNickName"));
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXHeadImgUrl", getIntent().getStringExtra("WXHeadImgUrl"));
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXUnionId", getIntent().getStringExtra("WXUnionId"));
                        } else {
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "Account");
                        }
                        // This runs after the block above, so for type 8 it overwrites the
                        // LastLoginType just written, and LastLoginTypeForView is left unchanged.
                        if(8 == launchType){
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "SCRMOpen");
                        }else{
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
                        }
                        // The final argument to executeLogin is true only for types 1 and 3, the
                        // two registration flows.
                        if (1 == launchType || 3 == launchType) {//注册第一次登陆
                            LoginUtil.executeLogin(this, jsonData, account.trim(), password, true);
                        } else {
                            LoginUtil.executeLogin(this, jsonData, account.trim(), password, false);
                        }
                        new CommonBusiness(baseAct).savePageLog("MT001");
                    } else if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(businessData.getActionName())) {
                        // The reset SMS has been sent. Type 4 forwards its WX extras so the code
                        // screen can continue the binding. This screen finishes either way, so
                        // back does not return to it.
                        if (launchType == 4) {//微信登陆绑定输入密码 验证码验证界面
                            VerificationCodeNewActivity.launchActivityForBandWXForgetPassword(this, account, "",
                                    getIntent().getStringExtra("WXNickName"),
                                    getIntent().getStringExtra("WXHeadImgUrl"),
                                    getIntent().getStringExtra("WXUnionId"));
                        } else {//忘记密码 验证码验证界面
                            VerificationCodeNewActivity.launchActivityForForgetPassword(this, account, "");
                        }
                        finish();
                    } else if (ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(businessData.getActionName())) {
                        // After a reset, type 2 posts a LoginEvent with the account and new
                        // password and closes. Type 7 logs in at once with the WX extras. Other
                        // types only show the toast.
                        AndroidUtil.showToastMessage(this, "重置密码成功", 1);
                        if (launchType == 2) {//忘记密码重置，返回登陆
                            EventBus.getDefault().post(new LoginEvent(account, password));
                            finish();
                        }else if(launchType == 7){//微信绑定时忘记密码，重置后登录
                            loginAfterWXBind(password);
                        }
                    }
                } else {
                    // A login failure whose message contains this text counts toward errorCount
                    // and shows a toast, not a dialog. Every other failure message is shown as a
                    // dialog.
                    String msg = jsonData.getString(BusinessData.RP_Message);
                    if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName()) && msg.contains("用户名或密码错误")) {//登陆失败
                        errorCount++;
                        AndroidUtil.showToastMessage(this, "用户名与密码不匹配", 1);
                        return;
                    }
                    sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                }

            }
        } catch (JSONException e) {
            // A missing or mistyped key in the reply ends up here. Nothing is shown and the screen
            // stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The page-log code follows the type: type n logs MB0060 followed by n+1. For example,
            // type 3 logs MB00604. Type 6 never reaches this point, because it has already become
            // 5.
            case R.id.tv_confirm:
                if (1 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00602");
                } else if (2 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00603");
                } else if (3 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00604");
                } else if (4 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00605");
                } else if (5 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00606");
                } else if (6 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00607");
                } else if (7 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00608");
                } else if (8 == launchType) {
                    new CommonBusiness(baseAct).savePageLog("MB00609");
                }
                // Only the two registration flows need the agreement tick before confirm.
                if ((1 == launchType || 3 == launchType) && !isSelect) {
                    AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
                    return;
                }
                // Cleared so that an earlier skip attempt cannot make handle log in with the fixed
                // password.
                isSkip = false;
                if (errorCount >= 3) {
                    veriCodeDialog = VeriCodeDialog.createDialog(this);
                    veriCodeDialog.show();
                } else {
                    onClickTvConfirm();
                }
                break;
            case R.id.tv_forget_password://忘记密码
                // This link is only wired for types 4 and 5, by initForgetPasswordLink. The reply
                // is handled in the ACT_FindPhoneSendSms branch of handle.
                new CommonBusiness(baseAct).savePageLog("MB00601");
                sendResetPasswordSms();
                break;
            case R.id.tv_skip://跳过
                // Skip is only visible for types 1 and 3. It submits a fixed password, and handle
                // later logs in with that same value because isSkip is true.
                if (!isSelect) {
                    AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
                    return;
                }
                isSkip = true;
                if (launchType == 1){
                    submitRegisterPhone("123456");
                }else if (launchType == 3){
                    submitRegisterWithWX("123456");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches the typed password by type. Types 1, 2 and 7 must pass checkPassword first. Types
     * 3, 4 and 5 are submitted as typed. Type 8 is checked, then activated. No other value
     * matches, so nothing is sent for them.
     */
    public void onClickTvConfirm() {
        String password = passwordEditText.getText().toString().trim();
        if (launchType == 1) {
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "密码仅允许输入字母、数字、特殊字符", 1);
                return;
            }
            submitRegisterPhone(password);
        } else if (launchType == 2 || launchType == 7) {//忘记密码时重置密码 || 微信绑定时忘记密码重置
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "密码仅允许输入字母、数字、特殊字符", 1);
                return;
            }
            submitNewPassword(password);
        } else if (launchType == 3) {
            submitRegisterWithWX(password);
        } else if (launchType == 4) {
            loginAfterWXBind(password);
        } else if (launchType == 5) {
            sendLoginRequest(password);
        } else if (launchType == 8) {
            if (!CommonUtil.checkPassword(password)){
                AndroidUtil.showToastMessage(this, "请输入蓝鲸SCRM登录密码", 1);
                return;
            }
            // JSON put on a fresh object with string values; a failure would only be printed, and
            // the request would still be sent.
            JSONObject params = new JSONObject();
            try {
                params.put("UserLoginName", account);
                params.put("Password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On success, shows the loading dialog, keeps the RedisKey for polling, and starts
            // polling at once, then every 1000 ms. A failure to build the dialog is printed and
            // polling still starts.
            AsyncRequestUtil.getInstance().request(response -> {
                try {
                    loadingDialog = AndroidUtil.initDialogForSyn(R.layout.syn_dialog, baseAct);
                    loadingDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                redisKey = response.getJSONObject("Data").getString("RedisKey");
                // A TimerTask can be scheduled only once, so each activation success cancels the
                // previous task and schedules a fresh one.
                timerTask.cancel();
                timerTask = newPollTask();
                timer.schedule(timerTask, 0, 1000);
            }, error -> {
                // On failure, shows the server's Message and dismisses the dialog if one was
                // created by an earlier success.
                AndroidUtil.showToast(error.getString("Message"));
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }, params, "User/ErpActive/ActiveErpData");
        }
    }

    /**
     * Shared by the activation callback, which creates it, and the poll handler, which dismisses
     * it.
     */
    Dialog loadingDialog = null;
    /**
     * One background timer per screen. onDestroy cancels it, and it cannot be reused after that.
     */
    private final Timer timer = new Timer();
    /**
     * Created up front so the first timerTask.cancel() in the activation callback has a task to
     * cancel.
     */
    private TimerTask timerTask = newPollTask();

    /**
     * Each task runs on the timer thread and only posts message 1 to handler, so the progress
     * request is issued from the handler's thread.
     */
    private TimerTask newPollTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Stops the timer and drops queued poll messages so no poll runs after the screen is gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //轮询激活进度，完成后登录
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // One poll: sends RedisKey and, when Process equals 100, stops the task, closes the
            // dialog and logs in with the field's current password. Any value below 100 leaves the
            // task running, so the next tick polls again. A request error stops polling.
            JSONObject params = new JSONObject();
            try {
                params.put("RedisKey", redisKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(response -> {
                JSONObject processObject = response.getJSONObject("Data");
                if (100 == processObject.getInt("Process")){
                    timerTask.cancel();
                    loadingDialog.dismiss();
                    sendLoginRequest(passwordEditText.getText().toString().trim());
                }
            }, error -> {
                timerTask.cancel();
                loadingDialog.dismiss();
            }, params, "User/ErpActive/GetActiveProcess");
            // Message 1 is consumed above; the call to super keeps the default handling.
            super.handleMessage(msg);
        }
    };

    //自动登录密码错误时提示，并切换为账号登录
    private void handleAutoLoginError() {
        // Shows the wrong-password alert once and then rewrites the type to 5, so the rest of
        // setup and later clicks act as a plain login.
        if (launchType == 6) {
            alert("密码错误，请确认密码后重新登录");
            launchType = 5;
        }
    }

    private void initUI() {
        // Must run first, so every init step after it sees type 5 instead of 6.
        handleAutoLoginError();
        initTitleBar();
        initConfirmButton();
        initPasswordInput();
        initForgetPasswordLink();
        initRecommendInput();
        initBindInfoViews();
    }

    private void initBindInfoViews() {
        // The bind-info header is only shown for types 3, 4 and 8. Each type sets its own title
        // and tip and hides some of the password hint views.
        if (launchType == 3 || launchType == 4 || launchType == 8) {
            TextView bindInfoText = findViewById(R.id.tv_bind_info);
            TextView bindTipText = findViewById(R.id.tv_bind_tip);
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
            if (launchType == 4) {
                bindInfoText.setText("验证密码");
                // The tip embeds the account from the Intent, so it reads null if the extra was
                // missing.
                bindTipText.setText("输入" + account + "账号的密码验证");
                JoYinEditText passwordEditText = findViewById(R.id.etPassword);
                passwordEditText.setHint("输入密码");
                findViewById(R.id.tv_input_tip).setVisibility(View.GONE);
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            } else if(launchType == 3){
                bindInfoText.setText("设置登录密码");
                bindTipText.setText("请设置不少于6位的密码");
                findViewById(R.id.tv_input_tip).setVisibility(View.GONE);
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            }else if(launchType == 8){
                bindInfoText.setText("激活蓝鲸ERP");
                bindTipText.setText("请输入蓝鲸SCRM的密码进行激活");
                JoYinEditText passwordEditText = findViewById(R.id.etPassword);
                passwordEditText.setHint("输入密码");
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            }
        }
    }

    private void initRecommendInput() {
        // The recommender field is always looked up, because both register submits read it even
        // when its row stays hidden.
        recommendEditText = findViewById(R.id.et_recommend);
    }

    private void initForgetPasswordLink() {
        // Type 6 is included here too, since it has already become 5.
        if (launchType == 5 || launchType == 4) {
            TextView forgetPasswordText = findViewById(R.id.tv_forget_password);
            forgetPasswordText.setOnClickListener(this);
            forgetPasswordText.setVisibility(View.VISIBLE);
            findViewById(R.id.line_forget_password).setVisibility(View.VISIBLE);
        }
    }

    private void initPasswordInput() {
        passwordLabel = findViewById(R.id.tv_password_label);
        if (launchType == 5) {
            // Only the label text changes for login. The label's visibility is handled by the text
            // watcher.
            passwordLabel.setText("账号密码");
        }
        TextView hasInputTextView = findViewById(R.id.tv_has_input);
        ImageView showPassword = findViewById(R.id.ivShowPassword);
        // Changing the input type resets the cursor, so its position is read first and restored
        // afterwards.
        showPassword.setOnClickListener(v -> {
            int pos = passwordEditText.getSelectionStart();
            if (passwordVisible) {
                passwordVisible = false;
                showPassword.setImageResource(R.drawable.hide_password_new);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordVisible = true;
                showPassword.setImageResource(R.drawable.show_password_new);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(passwordEditText.getText(), pos);
        });
        passwordEditText = findViewById(R.id.etPassword);
        passwordEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
        // The filter is only used for the new-password types 1, 2 and 7. Returning null keeps the
        // insert, and an empty string drops it. Typing a single space, or any insert that
        // notCommonUtil reports as containing Chinese, is dropped. Only an insert equal to one
        // space counts as a space, so a pasted "a b" passes that test.
        if (launchType == 1 || launchType == 2 || launchType == 7) {
            InputFilter blockCharacterSet = (source, start, end, dest, dstart, dend) -> !" ".contentEquals(source) &&
                    CommonUtil.notContainsChinese(source.toString()) ? null : "";
            passwordEditText.setFilters(new InputFilter[]{blockCharacterSet});
        }
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Except for login types, input is cut to 20 characters. The setText call fires
                // this listener again with 20 characters, and that nested call writes "20/20". The
                // outer call then sets the red colour. For example, pasting 25 characters leaves
                // 20 characters shown with a red "20/20".
                if (s.length() > 20 && launchType != 5 && launchType != 6) {
                    passwordEditText.setText(s.toString().substring(0, 20));
                    Selection.setSelection(passwordEditText.getText(), 20);
                    hasInputTextView.setTextColor(Color.parseColor("#ccFF0000"));
                } else {
                    hasInputTextView.setTextColor(Color.parseColor("#aaffffff"));
                    // The counter shows the current length out of 20, for example "7/20".
                    hasInputTextView.setText(s.length() + "/20");
                    if (s.length() > 0) {
                        // Activation enables confirm for any non-empty input. Every other type
                        // needs at least 6 characters: 5 keeps it disabled, 6 enables it.
                        if (8 == launchType){
                            confirmButton.setClickable(true);
                            confirmButton.setTextColor(Color.parseColor("#ffffff"));
                        }else{
                            if (launchType != 4 && launchType != 8) {
                                // The label appears on the first typed character for every type
                                // except 4. It is not hidden again when the field is cleared.
                                passwordLabel.setVisibility(View.VISIBLE);
                            }
                            if (s.length() >= 6) {
                                confirmButton.setClickable(true);
                                confirmButton.setTextColor(Color.parseColor("#ffffff"));
                            } else {
                                confirmButton.setClickable(false);
                                confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                            }
                        }
                    } else {
                        // An empty field always disables confirm, whatever the type.
                        confirmButton.setClickable(false);
                        confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Login hides the password hint row. The bind types hide it in initBindInfoViews.
        if (launchType == 5) {
            findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
        }
        // Skip is offered only in the two registration flows, which also show the agreement row.
        if (1 == launchType || 3 == launchType) {
            findViewById(R.id.tv_skip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_skip).setOnClickListener(this);
        }
    }

    private void initConfirmButton() {
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled, and only the text watcher enables it once the input length is
        // enough.
        confirmButton.setClickable(false);
        // Button text by type. Type 6 is already 5 here, and any other value keeps the layout's
        // text.
        if (launchType == 1 || launchType == 2 || launchType == 3 || launchType == 4 || launchType == 7) {
            confirmButton.setText("确定");
        } else if (launchType == 5) {
            confirmButton.setText("登录");
        }else if(launchType == 8){
            confirmButton.setText("立即激活");
        }
        // The agreement row and its links appear only for registration. The checkbox image
        // reflects the static isSelect, so a tick from an earlier visit is shown and kept.
        if (launchType == 1 || launchType == 3) {
            findViewById(R.id.ll_clause).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_use_tip).setOnClickListener(v -> {
                Intent intent = new Intent(baseContext, UseTipActivity.class);
                startActivity(intent);
            });
            findViewById(R.id.tv_use_tip1).setOnClickListener(v -> {
                Intent intent = new Intent(baseContext, PrivacyActivity.class);
                intent.putExtra("PageType", 1);
                startActivity(intent);
            });
            checkImageView = findViewById(R.id.iv_isSelect);
            checkImageView.setImageResource(isSelect ? R.drawable.check_white_radis_s : R.drawable.check_white_radis_n);
            checkImageView.setOnClickListener(v -> {
                // Each tap flips the shared flag and swaps the image to match it.
                isSelect = !isSelect;
                if (isSelect) {
                    checkImageView.setImageResource(R.drawable.check_white_radis_s);
                } else {
                    checkImageView.setImageResource(R.drawable.check_white_radis_n);
                }
            });
        } else {
            findViewById(R.id.ll_clause).setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        TitleBarView titleBar = findViewById(R.id.titleBar);
        // Title by type. Types 1 and 3 also get a title-bar button that reveals the recommender
        // row. Type 8 keeps the layout's title.
        if (launchType == 2 || launchType == 7) {
            titleBar.setTitle("重置密码");
        } else if (launchType == 4) {
            titleBar.setTitle("绑定账号");
        } else if (launchType == 5) {
            titleBar.setTitle("登录");
        } else if (launchType == 1 || launchType == 3) {
            titleBar.setTitle(launchType == 1?"注册":"绑定账号");
            titleBar.setBtnRightFour("朋友推荐", v -> {
                new CommonBusiness(baseAct).savePageLog("MB00402");
                findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
            }, "朋友推荐");
        }
        // A second way to reveal the same recommender label and row, used only by the registration
        // flows.
        if (launchType == 1 || launchType == 3) {
            View recommendText = findViewById(R.id.tv_recommend);
            recommendText.setVisibility(View.VISIBLE);
            recommendText.setOnClickListener(v -> {
                findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
            });
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // IsFromSplash is only put by launchActivityForERPActive. When it is true, the login
            // selection screen is opened before this one finishes. Otherwise back only finishes.
            if (getIntent().getBooleanExtra("IsFromSplash", false)) {
                Intent intent = new Intent();
                intent.setClass(baseContext, LoginSelectActivity.class);
                baseAct.startActivity(intent);
            }
            this.finish();
        });
    }

    private void initData() {
        // The type is read before anything else. When the extra is missing, the screen acts as
        // registration.
        launchType = getIntent().getIntExtra("LaunchType", 1);
        new CommonBusiness(baseAct).savePageLog("MP006");
        account = getIntent().getStringExtra("Account");
        verificationCode = getIntent().getStringExtra("VerificationCode");
    }

    private void sendResetPasswordSms() {
        // The reply arrives in handle as ACT_FindPhoneSendSms and opens the verification-code
        // screen.
        ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
        try {
            forgetPasswordBusiness.findPhoneSendSms(account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Type 5: a plain login with an account only, and no verification code or WX extras.
     */
    public static void launchActivityForLogin(Activity activity, String account) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 5);
        activity.startActivity(intent);
    }

    //注册
    public static void launchActivityForRegister(Activity activity, String account, String verificationCode) {
        // The page log is written before the Intent is built, so it is recorded even if the start
        // fails.
        new CommonBusiness(baseAct).savePageLog("MP004");
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 1);
        activity.startActivity(intent);
    }

    //忘记密码
    public static void launchActivityForForget(Activity activity, String account, String verificationCode) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 2);
        activity.startActivity(intent);
    }

    //注册 注册提交时后绑定微信
    public static void launchActivityForWXRegister(Activity activity, String account, String verificationCode,
                                                   String wxNickName, String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 3);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        activity.startActivity(intent);
    }

    //登陆 验证绑定微信
    public static void launchActivityForWXBind(Activity activity, String account, String wxNickName,
                                               String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 4);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        activity.startActivity(intent);
    }

    //忘记密码 验证绑定微信
    public static void launchActivityForWXBindForget(Activity activity, String account, String verificationCode,
                                                     String wxNickName, String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        intent.putExtra("LaunchType", 7);
        activity.startActivity(intent);
    }

    //登录 自动登录输入密码
    public static void launchActivityForAutoLogin(Activity activity, String account) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 6);
        activity.startActivity(intent);
    }

    //登录 ERP激活输入SCRM密码
    public static void launchActivityForERPActive(Activity activity, String account, boolean isFromSplash) {
        Intent intent = new Intent(activity, InputPasswordNewActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 8);
        intent.putExtra("IsFromSplash", isFromSplash);
        activity.startActivity(intent);
    }

    private void submitNewPassword(String password) {
        // Sends the code the screen was launched with. The reply is handled in the
        // ACT_SetNewPasswordBySms branch of handle.
        ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
        try {
            forgetPasswordBusiness.SetNewPasswordBySms(account, verificationCode, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitRegisterPhone(String password) {
        // An empty recommender is accepted. Non-empty text must pass the mobile number or email
        // check, or the submit stops and the field gets focus.
        String recommendString = recommendEditText.getText().toString();
        if (StringUtil.isStringNotEmpty(recommendString) && !CommonUtil.checkMobileNum(recommendString) && !CommonUtil.checkEmail(recommendString)) {
            AndroidUtil.showToastMessage(this, "推荐人账户错误", 1);
            recommendEditText.requestFocus();
            return;
        }
        RegisterBusiness registerBusiness = new RegisterBusiness(this);
        try {
            // The password is passed twice, in both password positions, and the recommender text
            // is read again from the field.
            registerBusiness.registerSubmitPhone(account, "-1",
                    password, password, verificationCode, "", "", "", recommendEditText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitRegisterWithWX(String password) {
        // Sends the same fields as submitRegisterPhone plus the three WX extras. The recommender
        // text is sent without the format check used there.
        RegisterBusiness registerBusiness = new RegisterBusiness(this);
        try {
            registerBusiness.registerSubmitPhoneAndWX(account, "-1",
                    password, password, verificationCode, "", "",
                    "", recommendEditText.getText().toString(),
                    getIntent().getStringExtra("WXNickName"),
                    getIntent().getStringExtra("WXHeadImgUrl"),
                    getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Login that also carries the WX extras. It is used by type 4 on confirm and by type 7 after a
     * successful reset.
     */
    private void loginAfterWXBind(String password) {
        try {
            String phoneId = AndroidUtil.getDeviceId(this);
            // The account is trimmed. The device id and the constant 1 are sent with every login
            // from this screen.
            new LoginBusiness(this).phoneLogin(account.trim(), password, 1, phoneId,
                    getIntent().getStringExtra("WXNickName"),
                    getIntent().getStringExtra("WXHeadImgUrl"),
                    getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain login used by type 5, after a successful registration and after activation reaches
     * 100. Its reply comes back to handle as ACT_PhoneLogin.
     */
    public void sendLoginRequest(String password) {
        try {
            String phoneId = AndroidUtil.getDeviceId(this);
            new LoginBusiness(this).phoneLogin(account.trim(), password, 1, phoneId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
