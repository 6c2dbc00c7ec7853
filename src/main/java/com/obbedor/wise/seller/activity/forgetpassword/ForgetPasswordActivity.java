/*
 * Runs a password-reset screen: the user enters a phone number or email, requests a verification
 * code, then submits a new password twice along with that code. Text watchers on the four inputs
 * keep a fill-state list up to date and restyle the submit and get-code buttons as the user types.
 * Both requests go through a ForgetPasswordBusiness created in initViews, and handle processes the
 * replies. After a code is sent, handle starts a 60-second resend countdown. After a successful
 * reset, it clears the saved login data for that account and opens LoginActivity. finish cancels
 * the countdown that the Handler and its Runnable share.
 */
package com.obbedor.wise.seller.activity.forgetpassword;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.ForgetPasswordBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ForgetPasswordActivity extends BaseActivity {
    private String TAG = "ForgetPasswordActivity";
    /**
     * Created in initViews, so submitNewPassword and requestSmsCode depend on initViews having run
     * first.
     */
    private ForgetPasswordBusiness business = null;
    JoYinEditText phoneEdit = null;
    JoYinEditText newPasswordEdit = null;
    JoYinEditText confirmPasswordEdit = null;
    ImageView newPasswordToggle;
    ImageView confirmPasswordToggle;
    /**
     * Starts false and is flipped only by toggleNewPasswordVisibility, which changes the icon and
     * input type in the same step.
     */
    boolean newPasswordVisible = false;
    boolean confirmPasswordVisible = false;
    EditText verifyCodeEdit = null;
    Button getCodeButton = null;

    /**
     * Holds four slots: index 0 is phone or email, 1 is new password, 2 is confirmation and 3 is
     * verification code. Each text watcher writes only its own slot.
     */
    List<Boolean> fieldsFilled = null;

    @Override
    public void onCreate(Bundle bundle) {
        // Set before calling super.onCreate, so the base class sees false during its own onCreate.
        mustLogin = false;
        super.onCreate(bundle);
        setContentView(R.layout.forget_password);
        initViews();
        setImmersion();
        // Must come after initViews, because the two toggle ImageViews it wires are looked up
        // there and are null until then.
        setupPasswordToggles();
    }

    private void initViews() {
        business = new ForgetPasswordBusiness(this);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.showBackText();
        titleBarView.setTitleCenter("忘记密码");
        newPasswordToggle = findViewById(R.id.ivShowNewPassword);
        confirmPasswordToggle = findViewById(R.id.ivShowConfirmPassword);
        titleBarView.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);

        phoneEdit = (JoYinEditText) findViewById(R.id.etPhone);
        phoneEdit.setHint("手机号");
        newPasswordEdit = (JoYinEditText) findViewById(R.id.etNewPassword);
        confirmPasswordEdit = (JoYinEditText) findViewById(R.id.etConfirmPassword);
        verifyCodeEdit = (EditText) findViewById(R.id.veri_code);
        verifyCodeEdit.setHint("获得的验证码");
        getCodeButton = findViewById(R.id.get_veri_code_btn);
        // The listener object receives this activity rather than a lambda.
        getCodeButton.setOnClickListener(new VerifyCodeClickListener(this));

        // Four false entries are added before any watcher is attached, because the watchers call
        // set(index), and set on an empty list would throw IndexOutOfBoundsException.
        fieldsFilled = new ArrayList<>();
        fieldsFilled.add(false);
        fieldsFilled.add(false);
        fieldsFilled.add(false);
        fieldsFilled.add(false);
        findViewById(R.id.btn_login).setOnClickListener(new SubmitClickListener(this));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit first disables the get-code button, and the check below re-enables it
                // only when the whole text is a phone number or email. Typing a number digit by
                // digit keeps it disabled until the full string passes isPhone.
                getCodeButton.setTextColor(getResources().getColor(R.color.form_value));
                getCodeButton.setEnabled(false);
                if (StringUtil.isStringNotEmpty(phoneEdit.getText().toString())) {
                    fieldsFilled.set(0, true);
                } else {
                    fieldsFilled.set(0, false);
                }
                updateFormState();
                if (StringUtil.isPhone(s.toString()) || StringUtil.isEmail(s.toString())) {
                    getCodeButton.setTextColor(getResources().getColor(R.color.text_color_six));
                    getCodeButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restyles the submit button from the current text of the fields after each
                // change, independent of fieldsFilled.
                updateLoginButtonState();
            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(newPasswordEdit.getText().toString())) {
                    fieldsFilled.set(1, true);
                    // The clear icon follows whether the field has text, so it disappears as soon
                    // as the last character is deleted.
                    newPasswordEdit.setClearIconVisible(true);
                } else {
                    fieldsFilled.set(1, false);
                    newPasswordEdit.setClearIconVisible(false);
                }
                updateFormState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(confirmPasswordEdit.getText().toString())) {
                    fieldsFilled.set(2, true);
                    confirmPasswordEdit.setClearIconVisible(true);
                } else {
                    fieldsFilled.set(2, false);
                    confirmPasswordEdit.setClearIconVisible(false);
                }
                updateFormState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(verifyCodeEdit.getText().toString())) {
                    fieldsFilled.set(3, true);
                } else {
                    fieldsFilled.set(3, false);
                }
                updateFormState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });

        // On focus, the visibility toggle always shows, and the clear icon shows if there is text.
        // On blur, the clear icon hides and the toggle stays only when text remains, so an empty
        // unfocused field shows neither.
        newPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (newPasswordEdit.getText().toString().length() > 0) {
                    newPasswordEdit.setClearIconVisible(true);
                }
                newPasswordToggle.setVisibility(View.VISIBLE);
            } else {
                newPasswordEdit.setClearIconVisible(false);
                if (newPasswordEdit.getText().toString().length() > 0) {
                    newPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    newPasswordToggle.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Same focus rules as the new-password field, applied to the confirmation field and its
        // own toggle.
        confirmPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (confirmPasswordEdit.getText().toString().length() > 0) {
                    confirmPasswordEdit.setClearIconVisible(true);
                }
                confirmPasswordToggle.setVisibility(View.VISIBLE);
            } else {
                confirmPasswordEdit.setClearIconVisible(false);
                if (confirmPasswordEdit.getText().toString().length() > 0) {
                    confirmPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    confirmPasswordToggle.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Checks only phone, new password and code, not the confirmation, which is compared in
     * submitNewPassword instead. Only the text color and background change here; the button stays
     * clickable either way, and the validation on submit decides. BusiUtil.isOnlinePattern chooses
     * between the blue and orange backgrounds.
     */
    private void updateLoginButtonState() {
        if (StringUtil.isStringNotEmpty(phoneEdit.getText().toString())
                && StringUtil.isStringNotEmpty(newPasswordEdit.getText().toString())
                && StringUtil.isStringNotEmpty(verifyCodeEdit.getText().toString())) {
            ((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) findViewById(R.id.btn_login)).setBackground(
                    BusiUtil.isOnlinePattern() ? getResources().getDrawable(R.drawable.btn_blue) :
                            getResources().getDrawable(R.drawable.btn_orange_background));
        } else {
            ((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
            ((TextView) findViewById(R.id.btn_login)).setBackground(getResources().getDrawable(R.drawable.btn_cancel));
        }
    }

    // Checks whether every field is filled; the result is not used.
    void updateFormState() {
        boolean flag = true;
        for (int i = 0; i < fieldsFilled.size(); i++) {
            if (!fieldsFilled.get(i)) {
                flag = false;
            }
        }
    }


    final void onSubmitClick(View v) {
        submitNewPassword();
    }

    final void onGetCodeClick(View v) {
        requestSmsCode();
    }

    void submitNewPassword() {
        String phone = phoneEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // All four values are read once, so every check below works on the same snapshot.
        String verifyCode = verifyCodeEdit.getText().toString();

        // Checks run in this order: phone, code, password, confirmation. The first failure shows a
        // toast, focuses its field and stops, so nothing is sent.
        if (StringUtil.isStringEmpty(phone)) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不能为空", 1);
            phoneEdit.requestFocus();
        } else if (!CommonUtil.checkMobileNum(phone) && !CommonUtil.checkEmail(phone)) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不合法", 1);
            phoneEdit.requestFocus();
        } else if (StringUtil.isStringEmpty(verifyCode)) {
            AndroidUtil.showToastMessage(this, "验证码不能为空", 1);
            verifyCodeEdit.requestFocus();
        } else if (verifyCode.length() != 6) {
            AndroidUtil.showToastMessage(this, "验证码为6位", 1);
            verifyCodeEdit.requestFocus();
        } else if (StringUtil.isStringEmpty(newPassword)) {
            AndroidUtil.showToastMessage(this, "新密码不能为空", 1);
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 14) {
            AndroidUtil.showToastMessage(this, "新密码长度需介于6~14个字符之间的非空格字符", 1);
            newPasswordEdit.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            AndroidUtil.showToastMessage(this, "两次输入的新密码不一致", 1);
            confirmPasswordEdit.requestFocus();
        } else {
            // 执行提交操作
            try {
                // handle recognizes the reply to this call by the action name
                // ACT_SetNewPasswordBySms.
                business.SetNewPasswordBySms(phone, verifyCode, newPassword);
            } catch (JSONException e) {
                // A JSONException is only logged; no toast appears and the form stays as it is.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    void requestSmsCode() {
        String phone = phoneEdit.getText().toString();
        // Runs the same two phone-or-email checks as submitNewPassword; the code and password
        // fields are not required to request a code.
        if (!StringUtil.isStringNotEmpty(phone)) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不能为空", 1);
            phoneEdit.requestFocus();
        } else if (!CommonUtil.checkMobileNum(phone) && !CommonUtil.checkEmail(phone)) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不合法", 1);
            phoneEdit.requestFocus();
        } else {
            try {
                business.findPhoneSendSms(phone);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Counts down from 60, and the runnable resets it to 60 on reaching zero, so every new request
     * starts a full minute again.
     */
    int countdownSeconds = 60;
    Handler handler = new Handler();
    /**
     * Each run decrements once and reposts itself one second later. For example, the first run
     * shows "59 秒", and the 60th run reaches 0 and restores the button text, background and
     * enabled state and unlocks the phone field. It reposts only in the else branch, so reaching
     * zero ends the chain.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds == 0) {
                getCodeButton.setText("获取验证码");
                countdownSeconds = 60;
                // Also drops any other pending copy of this runnable from the queue.
                handler.removeCallbacks(countdownRunnable);
                getCodeButton.setBackgroundResource(R.drawable.blue_rounded);
                getCodeButton.setEnabled(true);
                phoneEdit.setEnabled(true);
            } else {
                getCodeButton.setText(countdownSeconds + " 秒");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void handle(Object resultObj, MessageType msgType) {
        try {
            if (resultObj instanceof BusinessData) {
                BusinessData returnData = (BusinessData) resultObj;
                // getBoolean throws JSONException if RP_IsSuccess is missing, and the catch at the
                // end of this method handles that.
                if (returnData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(returnData.getActionName())) {
                        // Removing pending callbacks before posting keeps a repeated success from
                        // starting a second chain, which would lower the count twice per second.
                        handler.removeCallbacks(countdownRunnable);
                        handler.postDelayed(countdownRunnable, 1000);
                        getCodeButton.setBackgroundColor(getResources().getColor(R.color.no_click_color));
                        getCodeButton.setEnabled(false);
                        // Locking the phone field keeps the number fixed during the countdown.
                        // Because its text cannot change, the phone watcher cannot re-enable the
                        // button early either.
                        phoneEdit.setEnabled(false);
                    } else if (ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(returnData.getActionName())) {
                        AndroidUtil.showToastMessage(this, returnData.getData().getString(BusinessData.RP_Message), 1);
                        // Mode 0 is private. The keys are built from the phone text: the remember
                        // flag becomes false, the stored password becomes blank and "Phone" is set
                        // to this account. Each edit is committed separately and in sequence.
                        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
                        sp.edit().putBoolean(phoneEdit.getText().toString() + "isRememberPhone", false).commit();
                        sp.edit().putString(phoneEdit.getText().toString() + "PhonePassword", "").commit();
                        sp.edit().putString("Phone", phoneEdit.getText().toString()).commit();
                        // Passes IsFromForgetPassword as true. The finish call after it runs the
                        // override below, which also cancels the countdown and hides the keyboard.
                        Intent mainActivity = new Intent(baseAct, LoginActivity.class);
                        mainActivity.putExtra("IsFromForgetPassword", true);
                        startActivity(mainActivity);
                        finish();
                    }
                } else {
                    // One specific server failure message is replaced by a shorter alert, and any
                    // other failure message is shown as received. getString throws rather than
                    // returning null when the key is missing, so equals is never called on null.
                    if (returnData.getData().getString(BusinessData.RP_Message).equals("找回密码失败，该账户不存在")) {
                        alert("该账号暂未注册");
                    } else {
                        alert(returnData.getData().getString(BusinessData.RP_Message));
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

     private void setupPasswordToggles() {
         // Both listener objects receive this activity, as the get-code and submit listeners do.
         newPasswordToggle.setOnClickListener(new NewPasswordToggleListener(this));

         confirmPasswordToggle.setOnClickListener(new ConfirmPasswordToggleListener(this));
     }

    /**
     * Each call flips the flag and swaps the icon and input type together, keeping the three in
     * step. Starting from false, the first tap sets true, the hide_password icon and
     * TYPE_TEXT_VARIATION_PASSWORD.
     */
    final void toggleNewPasswordVisibility(View v) {
         if (newPasswordVisible) {
             newPasswordVisible = false;
             newPasswordToggle.setImageResource(R.drawable.show_password);
             newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
         } else {
             newPasswordVisible = true;
             newPasswordToggle.setImageResource(R.drawable.hide_password);
             newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         }
     }

    /**
     * Same flip as toggleNewPasswordVisibility, using the confirmation field's own flag, icon and
     * input.
     */
    final void toggleConfirmPasswordVisibility(View v) {
         if (confirmPasswordVisible) {
             confirmPasswordVisible = false;
             confirmPasswordToggle.setImageResource(R.drawable.show_password);
             confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
         } else {
             confirmPasswordVisible = true;
             confirmPasswordToggle.setImageResource(R.drawable.hide_password);
             confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         }
     }

     @Override
     public void finish() {
         super.finish();
         // Cancels any pending countdown tick, so the runnable does not touch this screen's views
         // after it closes.
         handler.removeCallbacks(countdownRunnable);
         // 隐藏虚拟键盘
         InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
         // getSystemService can return null, so the keyboard is hidden only when a manager is
         // available. The window token is taken from the phone field.
         if (imm != null) {
             imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
         }
     }

}
