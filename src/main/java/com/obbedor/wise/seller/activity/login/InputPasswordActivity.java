/*
 * Collects a password for one of seven account flows and sends it to the matching business call.
 * Each static launcher sets a different integer LaunchType extra to pick the flow. onCreate reads
 * the extras, then the setup methods use that type and BusiUtil.getProductType() to configure the
 * title, confirm button, password field, forgot-password link, referral field and bind info.
 * Server replies come back through handle, which branches on the action name: a successful
 * register chains into a login, a successful login records the login kind in shared preferences
 * before calling LoginUtil.executeLogin, and a successful reset either posts a LoginEvent or logs
 * in.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.event.LoginEvent;
import com.obbedor.wise.seller.activity.register.UseTipActivity;
import com.obbedor.wise.seller.business.ForgetPasswordBusiness;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;
import com.obbedor.wise.seller.views.VeriCodeDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InputPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed trimmed to the login calls but as received to the register, reset and SMS calls.
     */
    private String account;
    private String verificationCode;
    /**
     * Defaults to 1 when the extra is absent. A value of 6 is rewritten to 5 in
     * showPasswordChangedTip before any other setup runs, so every later check sees 5 instead.
     */
    private int launchType;
    /**
     * Starts false to match the hidden-password input type. Only togglePasswordVisibility flips
     * it.
     */
    private boolean passwordVisible = false;
    private JoYinEditText passwordInput;
    private TextView confirmButton;
    private TextView passwordLabel;
    private EditText recommendInput;
    /**
     * Raised only when a phone login fails with the specific wrong-credentials message. From 3
     * onward the confirm button opens VeriCodeDialog instead of submitting. No code in this class
     * lowers the count.
     */
    private int wrongPasswordCount = 0;
    /**
     * Replaced by a newly created dialog on each confirm click once the wrong-password limit is
     * reached.
     */
    private VeriCodeDialog veriCodeDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Product type 51 gets its own layout. All later lookups by id assume whichever layout was
        // chosen here.
        if(BusiUtil.getProductType() == 51)
            setContentView(R.layout.activity_input_password_order);
        else
            setContentView(R.layout.activity_input_password);
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.main_layout);
        if(BusiUtil.getProductType() == 51){
            // LoginIsOnLinePattern is inherited from BaseActivity and selects between the two
            // product-51 backgrounds. Other products keep the background from their layout.
            if(LoginIsOnLinePattern){
                main_layout.setBackground(getResources().getDrawable(R.drawable.main_bg_order));
            }else{
                main_layout.setBackground(getResources().getDrawable(R.drawable.main_bg_order_offline));
            }
        }
        // The extras must be read before initViews, because every setup step branches on
        // launchType.
        loadIntentExtras();
        initViews();

    }

    private void loadIntentExtras(){
        launchType = getIntent().getIntExtra("LaunchType",1);
        account = getIntent().getStringExtra("Account");
        verificationCode = getIntent().getStringExtra("VerificationCode");
    }

    private void initViews(){

        // Runs first because it may turn launch type 6 into 5, which the following steps then
        // read.
        showPasswordChangedTip();

        setupTitleBar();

        setupConfirmButton();

        setupPasswordInput();

        setupForgetPasswordLink();

        // Also assigns recommendInput, which submitRegister and submitWXRegister read when the
        // user confirms.
        setupRecommendWatcher();

        setupBindInfo();
    }
    /**
     * For the auto-login launch (6), shows the alert and then continues as a plain login (5). The
     * screen therefore gets the login title, the login button text and the forgot-password link.
     */
    private void showPasswordChangedTip() {
        if (launchType == 6) {
            alert("原密码已修改，请重新登录");
            launchType = 5;
        }
    }

    /**
     * The referral label appears as soon as the field has text. When the field is emptied, the
     * label is hidden only for products other than 51, so for 51 it stays visible once shown.
     */
    private void setupRecommendWatcher(){
        final TextView tv_recommend_label = (TextView) findViewById(R.id.tv_recommend_label);
        recommendInput = (EditText) findViewById(R.id.et_recommend);
        recommendInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length() > 0){
                    tv_recommend_label.setVisibility(View.VISIBLE);
                }else{
                    if(BusiUtil.getProductType() != 51) {
                        tv_recommend_label.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only the two WeChat launches (3 and 4) reveal the bind-info block. Type 4 adds a
     * returning-user message, and type 3 explains that a password is being set.
     */
    private void setupBindInfo() {
        if(launchType == 3 || launchType == 4){
            TextView tv_bind_info = (TextView) findViewById(R.id.tv_bind_info);
            TextView tv_bind_tip = (TextView) findViewById(R.id.tv_bind_tip);
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);
            if(launchType == 4){
                tv_bind_info.setText(account + "已是老用户");
                tv_bind_tip.setText("请输入密码验证 后续可使用微信直接登录产品");
                // Looks up the same etPassword view that setupPasswordInput stores in the field,
                // and changes only its hint.
                JoYinEditText passwordInput = (JoYinEditText) findViewById(R.id.etPassword);
                passwordInput.setHint("输入密码");
                // For type 4 the label and the input tip are hidden. The password watcher also
                // skips showing the label for type 4, so it stays gone while typing.
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            }else if(launchType == 3){
                tv_bind_info.setText("设置密码");
                tv_bind_tip.setText("后续可使用手机号与该密码登录产品");
            }
        }
    }

    /**
     * Types 1 and 3 get a title plus a right-hand referral button. The button's listener differs
     * by product type, but both listeners reveal rl_recommend.
     */
    private void setupTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if(launchType == 1 || launchType == 3){
            titleBar.setTitle(launchType == 1?"注册":"绑定账号");
            if(BusiUtil.getProductType() == 51){
                titleBar.setBtnRightFour("朋友推荐", new RecommendMenuOrderClickListener(),"朋友推荐");
            }else {
                titleBar.setBtnRightFour("朋友推荐", new RecommendMenuClickListener(), "朋友推荐");
            }
        }
        else if(launchType == 2 || launchType == 7)
            titleBar.setTitle("重置密码");
        else if(launchType == 5)
            titleBar.setTitle("登录");
        else if(launchType == 4)
            titleBar.setTitle("绑定账号");
        // Product 51 also gets a separate referral view for types 1 and 3, and a back icon that
        // just finishes the activity.
        if (BusiUtil.getProductType() == 51) {
            if (launchType == 1 || launchType == 3) {
                View tv_redPacket = findViewById(R.id.tv_recommend);
                tv_redPacket.setVisibility(View.VISIBLE);
                tv_redPacket.setOnClickListener(new RecommendClickListener());
            }
            findViewById(R.id.iv_back).setOnClickListener(new BackIconClickListener());
        }
    }

    /**
     * The forgot-password link shows for login (5, including the rewritten 6) and WeChat bind (4).
     * Its click is handled in onClick by sending the SMS request.
     */
    private void setupForgetPasswordLink() {
        if(launchType == 5 || launchType == 4){
            TextView forgetPassword = (TextView) findViewById(R.id.tv_forget_password);
            forgetPassword.setOnClickListener(this);
            forgetPassword.setVisibility(View.VISIBLE);
            if(BusiUtil.getProductType() == 51){
                findViewById(R.id.line_forget_password).setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupConfirmButton(){
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        // setOnClickListener marks a view clickable, so the disable on the next line must come
        // after it. The password watcher enables the button again once enough characters are
        // entered.
        confirmButton.setOnClickListener(this);
        confirmButton.setClickable(false);

        // There is no branch for 6, because by this point it has already been rewritten to 5.
        if(launchType == 1 || launchType == 2 || launchType == 3 ||launchType == 4 || launchType == 7)
            confirmButton.setText("立即进入");
        else if(launchType == 5)
            confirmButton.setText("登录");

        // The terms row appears only for the two registration flows (1 and 3). Its link opens
        // UseTipActivity.
        if(launchType == 1 || launchType == 3){
            findViewById(R.id.ll_clause).setVisibility(View.VISIBLE);
           findViewById(R.id.clause).setOnClickListener(new ClauseClickListener());
        }
        else
            findViewById(R.id.ll_clause).setVisibility(View.GONE);
    }

    private class ClauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openUseTip(v);
        }
    }

    void openUseTip(View v) {
        Intent intent = new Intent();
        intent.setClass(this, UseTipActivity.class);
        startActivity(intent);
    }

    private void setupPasswordInput(){
        final TextView hasInput  = (TextView) findViewById(R.id.tv_has_input);
        passwordLabel = (TextView) findViewById(R.id.tv_password_label);
        // For product 51 in login mode, the label text is replaced.
        if (launchType == 5 && BusiUtil.getProductType() == 51) {
            passwordLabel.setText("账号密码");
        }
        final ImageView togglePasswordVisible = (ImageView) findViewById(R.id.ivShowPassword);
        // The listener keeps the icon view so it can swap the eye image on each toggle.
        togglePasswordVisible.setOnClickListener(new PasswordToggleListener(togglePasswordVisible));

        passwordInput = (JoYinEditText) findViewById(R.id.etPassword);
        if(launchType == 1 || launchType == 2 || launchType == 7)
        {
            // Only the flows that choose a new password (register, forget, WX-bind forget) filter
            // keystrokes. Returning "" drops the inserted text, and returning null keeps it
            // unchanged. A chunk that contains a space or Chinese is rejected as a whole.
            passwordInput.setFilters(
                    new InputFilter[] {new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source,
                                                   int start, int end, Spanned dest, int dstart,
                                                   int dend) {
                            String speStr = " ";
                            if (source.toString().contains(speStr)
                                    || !CommonUtil.notContainsChinese(source.toString())) {
                                return "";
                            }
                            return null;
                        }
                    }
                    });
        }
        // Keeps the length counter, the label and the confirm button in step with the field. It
        // also caps new passwords at 14 characters.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The 14-character cap applies to every flow except login; type 6 is already 5
                // here. For example, typing a 15th character in register mode gives length 15, so
                // passwordIsOK is false.
                boolean passwordIsOK = s.length() > 14 && launchType != 5 && launchType != 6 ? false : true;
                if(!passwordIsOK){
                    // setText fires this watcher again with 14 characters. That nested call takes
                    // the other branch, shows "14/14" and enables the button. Only then does this
                    // call go on to move the caret to the end and turn the counter red.
                    passwordInput.setText(s.toString().substring(0,14));
                    Selection.setSelection(passwordInput.getText(), 14);
                    if(BusiUtil.getProductType() == 51)
                        hasInput.setTextColor(Color.parseColor("#ccFF0000"));
                    else
                        hasInput.setTextColor(getResources().getColor(R.color.red));
                }else{
                    if(BusiUtil.getProductType() == 51)
                        hasInput.setTextColor(Color.parseColor("#aaffffff"));
                    else
                        hasInput.setTextColor(Color.parseColor("#A3A3A4"));
                    // The counter shows the current length out of the 14 maximum. For example, 9
                    // characters show as "9/14".
                    hasInput.setText(s.length() + "/14");
                    LinearLayout main_layout = (LinearLayout) findViewById(R.id.main_layout);
                    // An empty field disables confirm and greys it out. Products other than 51
                    // also hide the label.
                    if(s.length() <= 0) {
                        if(BusiUtil.getProductType() != 51) {
                            passwordLabel.setVisibility(View.INVISIBLE);
                        }
                        confirmButton.setClickable(false);
                        if(BusiUtil.getProductType() == 51) {
                            confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        }else{
                            confirmButton.setTextColor(Color.parseColor("#C9C8C8"));
                            confirmButton.setBackgroundColor(Color.parseColor("#DCDCDC"));
                        }
                    }else {
                        if(launchType != 4)
                            passwordLabel.setVisibility(View.VISIBLE);
                        // Six characters is the minimum to submit. At 5 characters the button
                        // stays disabled and grey; at 6 it becomes clickable and styled for the
                        // current online or offline mode.
                        if(s.length() >= 6) {
                            confirmButton.setClickable(true);
                            if(BusiUtil.getProductType() == 51) {
                                // Product 51 re-applies the same mode-dependent background that
                                // onCreate set.
                                main_layout.setBackground(getResources().getDrawable(LoginIsOnLinePattern?R.drawable.main_bg_order:R.drawable.main_bg_order_offline));
                                confirmButton.setTextColor(Color.parseColor("#ffffff"));
                            }else {
                                confirmButton.setTextColor(getResources().getColor(R.color.white));
                                confirmButton.setBackground(getResources().getDrawable(LoginIsOnLinePattern?R.drawable.btn_blue_background:R.drawable.btn_orange_background));
                            }
                        }else{
                            confirmButton.setClickable(false);
                            if(BusiUtil.getProductType() == 51) {
                                confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                            }else {
                                confirmButton.setTextColor(Color.parseColor("#C9C8C8"));
                                confirmButton.setBackgroundColor(Color.parseColor("#DCDCDC"));
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Login mode hides the password-rules tip. Type 4 hides it in setupBindInfo.
        if(launchType == 5){
            findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
        }
    }

    @Override
    public void handle(Object data, MessageType type) {
        try {
            // Only BusinessData replies are handled; any other data is ignored. The action name
            // tells which request this reply answers.
            if(data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                JSONObject jsonObj = busiData.getData();
                // The password is read again from the field at reply time, trimmed the same way
                // onClickTvConfirm trims it.
                final String password = passwordInput.getText().toString().trim();
                if(jsonObj.getBoolean(BusinessData.RP_IsSuccess)){
                    // A successful registration goes straight on to a login with the same
                    // password, whose reply comes back through this method as ACT_PhoneLogin.
                    if(RegisterBusiness.ACT_RegisterSubmitPhone.equals(busiData.getActionName())){
                        AndroidUtil.showToastMessage(this,"注册成功", Toast.LENGTH_LONG);
                        sendLoginRequest(password);
                    }
                    else if(LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName())){

                        SharedPreferences share = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share.edit();
                        // WeChat-related launches (3 and 4) record the WeChat login kind along
                        // with the nickname, avatar URL and union id from the intent extras. Every
                        // other type, including 7, records "Account".
                        if (launchType != 3 && launchType != 4) {
                            editor.putString("LastLoginType", "Account").apply();
                        } else {
                            editor.putString("LastLoginType", "WXLogin").apply();
                            editor.putString("LastLoginWXNickName", getIntent().getStringExtra("WXNickName")).apply();
                            editor.putString("LastLoginWXHeadImgUrl", getIntent().getStringExtra("WXHeadImgUrl")).apply();
                            editor.putString("LastLoginWXUnionId", getIntent().getStringExtra("WXUnionId")).apply();
                        }

                        // LoginUtil.executeLogin receives the reply JSON together with the trimmed
                        // account and the password.
                        LoginUtil.executeLogin(this,jsonObj, account.trim(),password);
                    }
                    else if(ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(busiData.getActionName())){
                        // After the forgot-password SMS is sent, the user moves to code entry. The
                        // WeChat-bind launch (4) passes its WeChat extras on, then this screen
                        // finishes.
                        if (launchType == 4) {
                            VerificationCodeActivity.launchActivityForBandWXForgetPassword(this,account,"",getIntent().getStringExtra("WXNickName"),getIntent().getStringExtra("WXHeadImgUrl"),getIntent().getStringExtra("WXUnionId"));
                        } else {
                            VerificationCodeActivity.launchActivityForForgetPassword(this,account,"");
                        }
                        finish();
                    }
                    else if(ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(busiData.getActionName())){
                        AndroidUtil.showToastMessage(this,"重置密码成功", Toast.LENGTH_LONG);
                        // A plain reset (2) posts a LoginEvent with the account and new password,
                        // then closes. The WeChat-bind reset (7) instead logs in here with the
                        // WeChat extras attached.
                        if(launchType == 2){
                            EventBus.getDefault().post(new LoginEvent(account, password));
                            finish();
                        } else if (launchType == 7) {
                            submitLogin(password);
                        }
                    }
                }
                else {
                    final String msg = jsonObj.getString(BusinessData.RP_Message);
                    // Only a phone-login failure whose message contains the wrong-credentials text
                    // counts toward the captcha limit; it shows a toast. Every other failure shows
                    // the server message in a dialog.
                    if(LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName()) && msg.contains("用户名或密码错误")){
                        wrongPasswordCount++;
                        AndroidUtil.showToastMessage(this,"用户名与密码不匹配", Toast.LENGTH_LONG);
                    }else{
                        sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to VdsAgent before dispatching on the view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.tv_confirm:
                // After three counted wrong passwords, every confirm shows a new verification
                // dialog and submits nothing.
                if(wrongPasswordCount >= 3){
                    veriCodeDialog = VeriCodeDialog.createDialog(this);
                    veriCodeDialog.show();
                }else {
                    onClickTvConfirm();
                }
                break;
            case R.id.tv_forget_password:
                sendForgetPasswordSms();
                break;
        }
    }

    /**
     * Wired only for product 51, to the iv_back icon.
     */
    class BackIconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackClick(v);
        }
    }

    void onBackClick(View v) {
        finish();
    }

    /**
     * The reply arrives in handle as ACT_FindPhoneSendSms, which opens the code-entry screen.
     */
    private void sendForgetPasswordSms() {
        ForgetPasswordBusiness forgetPasswordBusiness = new ForgetPasswordBusiness(this);
        try {
            forgetPasswordBusiness.findPhoneSendSms(account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class RecommendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRecommendMenuClickBasic(v);
        }
    }

    /**
     * Reached from the title button for product 51. It shows the referral label and the referral
     * input row.
     */
    void onRecommendMenuClickOrder(View view) {
        if(BusiUtil.getProductType() == 51){
            findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
    }


    /**
     * Reached from the title button for other products. Its body is the same as
     * onRecommendMenuClickOrder, so the label is shown only for product 51.
     */
    void onRecommendMenuClick(View view) {
        if(BusiUtil.getProductType() == 51){
            findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
    }

    /**
     * Reached from the product-51 tv_recommend view, and shows the label without checking the
     * product.
     */
    void onRecommendMenuClickBasic(View view) {
        findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
    }


    class RecommendMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRecommendMenuClick(v);
        }
    }


    class RecommendMenuOrderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onRecommendMenuClickOrder(v);
        }
    }

    public void onClickTvConfirm() {
        // Starts a connectivity check, then reads the application's current connection flag.
        new CheckNetTask().execute("登陆时检查网络");
        if (LoginIsOnLinePattern && !JoyinWiseApplication.isServer_can_connection()) {
            // 如果在线网络模式下才检查网络状态
            AndroidUtil.showToastMessage(baseContext, "没有网络，请检查网络连接", Toast.LENGTH_LONG);
            return;
        }

        // Trimmed, so leading and trailing spaces typed in login mode, where no filter applies,
        // are not sent.
        String password = passwordInput.getText().toString().trim();
        // Dispatch by launch type: 1 registers, 2 and 7 set a new password from the SMS code, 3
        // registers with WeChat, 4 logs in with WeChat data, and 5 logs in. Every reply returns
        // through handle.
        if (launchType == 1) {
            submitRegister(password);
        }
        else if (launchType == 2 || launchType == 7)
            submitNewPassword(password);
        else if (launchType == 3)
            submitWXRegister(password);
        else if (launchType == 4)
            submitLogin(password);
        else if (launchType == 5 )
            sendLoginRequest(password);
    }

    private void submitRegister(String password) {
        String recommendStr = recommendInput.getText().toString();
        // The referral is optional, but when present it must be a mobile number or an email. For
        // example, "abc" shows the error toast and focuses the field without sending anything.
        if (StringUtil.isStringNotEmpty(recommendStr) && !CommonUtil.checkMobileNum(recommendStr) && !CommonUtil.checkEmail(recommendStr)) {
            AndroidUtil.showToastMessage(this, "推荐人账户错误", Toast.LENGTH_LONG);
            recommendInput.requestFocus();
        } else {
            RegisterBusiness regbus = new RegisterBusiness(this);
            try {
                // The same password fills both password positions of the call.
                regbus.registerSubmitPhone(account, "-1", password, password, verificationCode, "", "", "", recommendInput.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same phone login as sendLoginRequest, plus the WeChat nickname, avatar URL and union id from
     * the intent. It is used for types 4 and 7.
     */
    private void submitLogin(String password) {
        try {
            String deviceId = AndroidUtil.getDeviceId(this);
            LoginBusiness loginBusiness = new LoginBusiness(this);
            loginBusiness.phoneLogin(account.trim(), password, null, 1, deviceId, getIntent().getStringExtra("WXNickName"), getIntent().getStringExtra("WXHeadImgUrl"), getIntent().getStringExtra("WXUnionId"));
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Registration for the WeChat launch (3). It mirrors submitRegister but passes the WeChat
     * extras and skips the referral format check.
     */
    private void submitWXRegister(String password) {
        RegisterBusiness regbus = new RegisterBusiness(this);
        try {
            regbus.registerSubmitPhoneAndWX(account, "-1", password, password, verificationCode, "", "", "", recommendInput.getText().toString(), getIntent().getStringExtra("WXNickName"), getIntent().getStringExtra("WXHeadImgUrl"), getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the account, the verification code from the intent and the new password. Success is
     * handled in handle as ACT_SetNewPasswordBySms.
     */
    private void submitNewPassword(String password) {
        ForgetPasswordBusiness setPassBusi = new ForgetPasswordBusiness(this);
        try {
            setPassBusi.SetNewPasswordBySms(account,verificationCode, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used both for plain login (5) and for the automatic login that follows a successful
     * registration.
     */
    public void sendLoginRequest(String password){
        try {
            String deviceId = AndroidUtil.getDeviceId(this);
            LoginBusiness loginBusiness = new LoginBusiness(this);
            loginBusiness.phoneLogin(account.trim(), password, null, 1, deviceId);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    private class PasswordToggleListener implements View.OnClickListener {
        private ImageView view;

        public PasswordToggleListener(ImageView imageView) {
            view = imageView;
        }

        @Override
        public void onClick(View v) {
            togglePasswordVisibility(view, v);
        }
    }

    void togglePasswordVisibility(ImageView view, View v) {
        // Changing the input type can move the caret, so its position is saved here and restored
        // at the end.
        int index = passwordInput.getSelectionStart();
        if (passwordVisible){
            passwordVisible = false;
            if(BusiUtil.getProductType() == 51){
                view.setImageResource(R.drawable.hide_password_order);
            }else {
                view.setImageResource(R.drawable.hide_password);
            }
            // Hidden mode uses the password variation, and visible mode uses the visible-password
            // variation. Product 51 uses its own eye icons.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else{
            passwordVisible = true;
            if(BusiUtil.getProductType() == 51){
                view.setImageResource(R.drawable.show_password_order);
            }else {
                view.setImageResource(R.drawable.show_password);
            }
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        Selection.setSelection(passwordInput.getText(), index);
    }

    /**
     * Register launch (1). It carries the account and the verification code that submitRegister
     * sends with the password.
     */
    public static void launchActivityForRegister(Activity fromActivity, String account, String verificationCode) {
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 1);
        fromActivity.startActivity(intent);
    }

    /**
     * Plain reset launch (2). Its success posts a LoginEvent instead of logging in here.
     */
    public static void launchActivityForForget(Activity fromActivity, String account, String verificationCode){
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 2);
        fromActivity.startActivity(intent);
    }

    /**
     * WeChat register launch (3). It carries the code plus the three WeChat extras, which handle
     * later stores when the login succeeds.
     */
    public static void launchActivityForWXRegister(Activity fromActivity, String account, String verificationCode, String wxNickName, String wxHeadImgUrl, String wxUnionId) {
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 3);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        fromActivity.startActivity(intent);
    }

    /**
     * WeChat bind launch (4). There is no verification code, because the user proves ownership by
     * entering the existing password.
     */
    public static void launchActivityForWXBind(Activity fromActivity, String account, String wxNickName, String wxHeadImgUrl, String wxUnionId){
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 4);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        fromActivity.startActivity(intent);
    }
    /**
     * Login launch (5). It carries only the account.
     */
    public static void launchActivityForLogin(Activity fromActivity, String account){
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 5);
        fromActivity.startActivity(intent);
    }

    /**
     * Auto-login launch (6). showPasswordChangedTip shows an alert and turns it into the login
     * flow.
     */
    public static void launchActivityForAutoLogin(Activity fromActivity, String account){
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 6);
        fromActivity.startActivity(intent);
    }

    /**
     * WeChat-bind reset launch (7). A successful reset logs in with the WeChat extras attached.
     */
    public static void launchActivityForWXBindForget(Activity fromActivity, String account, String verificationCode, String wxNickName, String wxHeadImgUrl, String wxUnionId){
        Intent intent = new Intent(fromActivity, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("WXNickName", wxNickName);
        intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
        intent.putExtra("WXUnionId", wxUnionId);
        intent.putExtra("LaunchType", 7);
        fromActivity.startActivity(intent);
    }

}
