/*
 * Runs a password-reset screen where the user enters a phone number, requests an SMS code, then
 * submits the code with a new password. Clicks call requestSmsCode or submitNewPassword, which
 * hand requests to ForgetPasswordBusiness; replies come back through handle(), which branches on
 * the action name. A successful code send starts a one-second countdown that keeps the code button
 * and phone field disabled, and a successful reset clears the stored login data for that phone and
 * closes the screen. Text watchers on the three inputs keep the inputValidity flags current, and
 * updateLoginButton reads those flags to style the submit button and make it clickable.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.ForgetPasswordBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 忘记密码页面
 * 输入手机号、验证码和新密码重置
 */
public class ForgetPasswordNewActivity extends BaseActivity {
    /**
     * Created in init with this activity passed in; results of its requests reach handle().
     */
    private ForgetPasswordBusiness business = null;
    private JoYinEditText phoneInput = null;
    private JoYinEditText passwordInput = null;
    private EditText verificationCodeInput = null;
    private TextView getCodeButton = null;
    private ImageView showPasswordIcon;
    private boolean passwordVisible = false;

    // 该list用于保存各个输入框的输入内容是否均不为空，判断是否可以启用“登录”按钮，分别对应手机号、验证码、密码
    List<Boolean> inputValidity = null;

    /**
     * Created during field initialisation, so it posts to the thread that constructs the activity;
     * countdownRunnable and handle() both rely on it.
     */
    Handler handler = new Handler();
    /**
     * Seconds remaining in the resend countdown; it is put back to 60 each time the countdown
     * ends.
     */
    int countdown = 60;
    /**
     * Each run takes one second off. Example: the first run, one second after a successful send,
     * turns 60 into 59, shows "59 秒" and reposts itself; the 60th run reaches 0 and restores the
     * button and the phone field.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if(countdown == 0){
                getCodeButton.setText("获取验证码");
                countdown = 60;
                // This branch does not repost, so the chain stops here; removeCallbacks also drops
                // any other pending post of this runnable.
                handler.removeCallbacks(countdownRunnable);
                getCodeButton.setEnabled(true); // 重新启用按钮
                phoneInput.setEnabled(true); // 重置按钮时重新启用phoneInput
            } else {
                getCodeButton.setText(countdown + " 秒");
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void finish() {
        // The keyboard is hidden with phoneInput's window token, so phoneInput must already be
        // assigned, which init does.
        super.finish();
        // 强制关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        }
    }

    /**
     * Only BusinessData replies are handled. The success flag and message are read from the
     * reply's JSON, and a JSONException from a missing key is only printed.
     */
    @Override
    public void handle(Object resp, MessageType messageType) {
        try{
            if(resp instanceof BusinessData) {
                BusinessData businessData = (BusinessData) resp;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(businessData.getActionName())) {
                        // 发送验证码成功
                        // 使用handler和runnable控制按钮状态
                        handler.postDelayed(countdownRunnable, 1000);
                        // Both stay disabled until countdownRunnable reaches zero and re-enables
                        // them.
                        getCodeButton.setEnabled(false); // 禁用按钮
                        phoneInput.setEnabled(false); // 禁用phoneInput
                    } else if (ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(businessData.getActionName())) {
                        AndroidUtil.showToastMessage(this, businessData.getData().getString(BusinessData.RP_Message), 1);
                        // 清除登录界面记录的密码
                        SharedPreferences sharedPreferences=getSharedPreferences(APPConstants.SharedPreferences_URL,
                                Context.MODE_PRIVATE);
                        // The keys are built from the current phone text plus a suffix, so only
                        // entries for this number are reset; each commit writes synchronously.
                        sharedPreferences.edit().putBoolean(phoneInput.getText().toString() + "isRememberPhone", false).commit();
                        sharedPreferences.edit().putString(phoneInput.getText().toString() + "PhonePassword", "").commit();
                        sharedPreferences.edit().putString("Phone", phoneInput.getText().toString()).commit();
                        // Goes through the overridden finish, which also hides the keyboard.
                        finish();
                    }
                } else {
                    // An exact match on this server message shows a dialog; any other failure
                    // message is shown as a toast.
                    if(businessData.getData().getString(BusinessData.RP_Message).equals("找回密码失败，该账号不存在")){
                        alert("该账号暂未注册");
                    } else {
                        AndroidUtil.showToast(businessData.getData().getString(BusinessData.RP_Message));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set when the base onCreate runs.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_new);
        // init must run first because setupPasswordToggle uses showPasswordIcon, which init
        // assigns.
        init();
        setupPasswordToggle();
    }

    private void init() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        business = new ForgetPasswordBusiness(this);
        showPasswordIcon = findViewById(R.id.ivShowPassword);
        phoneInput = findViewById(R.id.etPhone);
        passwordInput = findViewById(R.id.etPassword);
        verificationCodeInput = findViewById(R.id.veri_code);
        getCodeButton = findViewById(R.id.get_veri_code_btn);
        getCodeButton.setOnClickListener(v-> requestSmsCode());

        // Index 0 is the phone, 1 the code and 2 the password. All start false, and the submit
        // button is only updated after a text change.
        inputValidity = new ArrayList<Boolean>();
        inputValidity.add(false);  // phoneInput
        inputValidity.add(false);  // verificationCodeInput
        inputValidity.add(false);  // passwordInput

        findViewById(R.id.btn_login).setOnClickListener(v->{submitNewPassword();});

        // 手机号输入框监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 无论输入何种内容，均暂时禁用发送验证码按钮
                getCodeButton.setTextColor(getResources().getColor(R.color.form_value));
                // The button is disabled on every edit and re-enabled below only when the new text
                // passes isPhone. The phone flag needs only non-empty text, while the code button
                // needs a valid number.
                getCodeButton.setEnabled(false);

                // 判断输入框内容是否为空
                if(StringUtil.isStringNotEmpty(phoneInput.getText().toString())){
                    inputValidity.set(0, true); // true
                } else {
                    inputValidity.set(0, false);
                }
                updateLoginButton();

                // 根据输入内容判断是否需要启用获取验证码按钮
                if(StringUtil.isPhone(s.toString())){
                    getCodeButton.setTextColor(getResources().getColor(R.color.blue_btn));
                    getCodeButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneInput.setOnFocusChangeListener((v, hasFocus)-> {
            if(StringUtil.isStringEmpty(phoneInput.getText().toString().trim())){
            }
        });

        // 验证码输入框监听
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断输入框内容是否为空
                if(StringUtil.isStringNotEmpty(verificationCodeInput.getText().toString())){
                    inputValidity.set(1, true); // true
                } else {
                    inputValidity.set(1, false);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 密码输入框监听
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts pasted or typed text to 20 characters and moves the cursor to the end.
                // Example: 25 characters become the first 20. setText calls this watcher again
                // with the shortened text, and that call updates the flag, so this call returns
                // early.
                if (s.length()>20){
                    passwordInput.setText(s.toString().substring(0,20));
                    Selection.setSelection(passwordInput.getText(),20);
                    return;
                }

                // 判断输入框内容是否为空
                if((StringUtil.isStringNotEmpty(passwordInput.getText().toString()) && passwordInput.getText().toString().length()>=6)){
                    inputValidity.set(2, true); // true
                } else {
                    inputValidity.set(2, false);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The toggle icon shows while the field has focus, or after focus leaves if the field
        // still holds text.
        passwordInput.setOnFocusChangeListener((v, hasFocus)-> {
            if (hasFocus) {
                showPasswordIcon.setVisibility(View.VISIBLE);
            } else {
                if(passwordInput.getText().toString().length()>0){
                    showPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    showPasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Fills the phone field from the "UserPhone" intent extra. The setText fires the phone
        // watcher, which sets flag 0 and calls updateLoginButton, so the submit button gets its
        // first style here.
        phoneInput.setText(getIntent().getStringExtra("UserPhone"));
    }

    // 作用：手机号，密码，验证码均不为空时，点亮“登录”按钮
    private void updateLoginButton() {
        // Any false flag stops the scan, and the button becomes unclickable with the dimmed
        // background and semi-transparent white text.
        boolean allInputsValid=true;
        for(int i=0;i<inputValidity.size();i++){
            if(!inputValidity.get(i)) {
                allInputsValid = false;
                break;
            }
        }
        if(allInputsValid){
            findViewById(R.id.btn_login).setClickable(true);
            findViewById(R.id.btn_login).setBackgroundResource(R.drawable.bg_ellipse_purple_new);
            ((TextView)findViewById(R.id.btn_login)).setTextColor(Color.parseColor("#ffffff"));
        } else {
            findViewById(R.id.btn_login).setClickable(false);
            findViewById(R.id.btn_login).setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
            ((TextView)findViewById(R.id.btn_login)).setTextColor(Color.parseColor("#66FFFFFF"));
        }
    }

    private void setupPasswordToggle() {
        // Each tap flips passwordVisible and swaps both the icon and the input type of
        // passwordInput.
        showPasswordIcon.setOnClickListener(v -> {
            if (passwordVisible) {
                passwordVisible = false;
                showPasswordIcon.setImageResource(R.drawable.show_password_new);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordVisible = true;
                showPasswordIcon.setImageResource(R.drawable.hide_password_new);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    /**
     * Checks run in order: phone, code, then password. The first failure shows a toast, focuses
     * its field and returns without a request. The code must be exactly 6 characters, and the
     * password must have 6 to 20 characters and pass checkPassword.
     */
    private void submitNewPassword() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = verificationCodeInput.getText().toString();

        if(StringUtil.isStringEmpty(phone)){
            AndroidUtil.showToastMessage(this, "手机号不能为空", 1);
            phoneInput.requestFocus();
            return;
        }

        if(!CommonUtil.checkMobileNum(phone)){
            AndroidUtil.showToastMessage(this, "请输入正确的手机号", 1);
            phoneInput.requestFocus();
            return;
        }

        if(StringUtil.isStringEmpty(code)){
            AndroidUtil.showToastMessage(this, "验证码不能为空", 1);
            verificationCodeInput.requestFocus();
            return;
        }

        if(code.length()!=6){
            AndroidUtil.showToastMessage(this, "验证码为6位", 1);
            verificationCodeInput.requestFocus();
            return;
        }

        if(StringUtil.isStringEmpty(password)){
            AndroidUtil.showToastMessage(this, "新密码不能为空", 1);
            passwordInput.requestFocus();
            return;
        }

        // The length bounds repeat the watcher's limits, and checkPassword adds the character
        // rule.
        if((password.length() < 6 || password.length() > 20) || !CommonUtil.checkPassword(password)){
            AndroidUtil.showToastMessage(this, "新密码长度需介于6~20个字符，且仅允许字母、数字、特殊字符", 1);
            passwordInput.requestFocus();
            return;
        }

        try {
            // 开启设置密码
            business.SetNewPasswordBySms(phone, code, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code request for the phone field's text. The countdown does not start here; it
     * starts in handle() only after the server reports success.
     */
    private void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        if(!StringUtil.isStringNotEmpty(phone)){
            AndroidUtil.showToastMessage(this, "手机号不能为空", 1);
            phoneInput.requestFocus();
            return;
        }
        // The text passes if it is either a mobile number or an email address; the toast names
        // only the phone number.
        if(!CommonUtil.checkMobileNum(phone) && !CommonUtil.checkEmail(phone)){
            AndroidUtil.showToastMessage(this, "请输入正确的手机号", 1);
            phoneInput.requestFocus();
            return;
        }
        try {
            // 启动发送验证码
            business.findPhoneSendSms(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
