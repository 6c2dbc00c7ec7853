/*
 * Drives a password reset by phone or email: the user enters the account, requests a verification
 * code, then submits a new password together with the code. Requests go through
 * ForgetPasswordBusiness and its replies come back into handle. A sent code starts a 60-second
 * countdown that locks the code button and the account field. A completed reset clears the saved
 * login data and opens LoginActivity. Text watchers keep a four-slot validity list and the submit
 * button's look in step with the fields, and a focus listener on the account field asks the server
 * about an account-name conflict and offers which data to keep.
 */
package com.welsavel.qsm.wise.seller.activity.forgetpassword;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.CancleUserActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：输入找回密码的界面
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Sends the SMS and reset requests; their replies arrive in handle.
     */
    private ForgetPasswordBusiness business = null;

    private JoYinEditText phoneEdit = null;

    private JoYinEditText newPasswordEdit = null;

    private JoYinEditText confirmPasswordEdit = null;
    private EditText veriCodeEdit=null;

    /**
     * Disabled by the account watcher until the text is a phone number or email, and locked again
     * while the countdown runs.
     */
    private Button getCodeButton=null;
    // 60秒倒数
    int countdownSeconds = 60;
    /**
     * Created along with the activity on the main thread, so it uses the main looper; the
     * countdown posts itself here.
     */
    Handler handler = new Handler();

    /**
     * Ticks once a second: each run decrements the counter and shows it, then reposts itself until
     * the counter reaches zero. handle starts it after a code is sent. The first run shows 59. The
     * 60th run, about a minute later, hits zero, restores the button, resets the counter to 60 for
     * the next request and unlocks the account field.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds == 0) {
                getCodeButton.setText("获取验证码");
                countdownSeconds = 60; // 重置倒計時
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

    private ImageView showNewPasswordIcon;
    private ImageView showConfirmPasswordIcon;
    /**
     * Toggle state for each password field, flipped on every click of its eye icon.
     */
    private boolean newPasswordVisible = false;
    private boolean confirmPasswordVisible = false;

    private String activityTag = "ForgetPasswordActivity";

    //创建用来储存变量校验结果的变量，true表示校验通过，false表示错误未通过。
    List<Boolean> validityFlags = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false when the base class's onCreate
        // runs.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);

        initViews();
        setIconListeners();
    }

    /**
     * 作用：初始化所有控件以及绑定事件
     */
    private void initViews() {

        // Created first because the click handlers set up below call into it.
        business = new ForgetPasswordBusiness(this);

        //初始化标题头部
        TitleBarView titleBarView = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBarView.showBackText();
        titleBarView.setTitleCenter("忘记密码");
        showNewPasswordIcon = findViewById(R.id.ivShowNewPassword);
        showConfirmPasswordIcon = findViewById(R.id.ivShowConfirmPassword);

        titleBarView.setBtnRightFirstLLBackgroud(R.color.main_search_background_n);

        phoneEdit = (JoYinEditText) this.findViewById(R.id.etPhone);
        phoneEdit.setHint("手机号");
        newPasswordEdit = (JoYinEditText) this.findViewById(R.id.etNewPassword);
        confirmPasswordEdit = (JoYinEditText) this.findViewById(R.id.etConfirmPassword);
        veriCodeEdit=(EditText) this.findViewById(R.id.veri_code);
        veriCodeEdit.setHint("获得的验证码");

        getCodeButton=(Button)this.findViewById(R.id.get_veri_code_btn);
        // The code request goes through validatePhoneSendSms, which repeats the account checks
        // before sending.
        getCodeButton.setOnClickListener(view -> sendVerificationCode());
        //初始化校验标记列表并初始标记为false
        validityFlags = new ArrayList<Boolean>();
        // Slot 0 is the account field, 1 the new password, 2 the confirmation and 3 the code. Each
        // watcher writes only its own slot.
        validityFlags.add(false);
        validityFlags.add(false);
        validityFlags.add(false);
        validityFlags.add(false);


        // Submit always runs the full validation in validResetPassword. The gray or blue look set
        // by updateSubmitButtonState does not block the click.
        findViewById(R.id.btn_login). setOnClickListener((view) -> {
            //发送服务器请求重置密码请求
            submitNewPassword();
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                getCodeButton.setTextColor(ForgetPasswordActivity.this.getResources().getColor(R.color.form_value));
                // Disabled on every edit and re-enabled just below only when the whole text passes
                // the phone or email check, so a partial number such as 138 leaves it off.
                getCodeButton.setEnabled(false);

                if (StringUtil.isStringNotEmpty(phoneEdit.getText().toString())) {
                    validityFlags.set(0, true);
                } else {
                    validityFlags.set(0, false);
                }

                checkInputValidity();

                if (StringUtil.isPhone(s.toString()) || StringUtil.isEmail(s.toString())) {
                    getCodeButton.setTextColor(ForgetPasswordActivity.this.getResources().getColor(R.color.text_color_six));
                    getCodeButton.setEnabled(true);
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so the button style is computed from
                // the final text.
                updateSubmitButtonState();


            }
        });

        // Fires both when the field gains focus and when it loses it. Any non-blank account
        // triggers a server check for a conflict between two linked accounts.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Empty or whitespace-only input sends nothing.
                if (StringUtil.isStringEmpty(phoneEdit.getText().toString().trim())) {
                    return;
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("UserLoginName", phoneEdit.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The success callback acts only when Data has IsConflict set to true; the failure
                // callback does nothing.
                AsyncRequestUtil.getInstance()
                        .request((JSONObject rObject) -> {

                                    if (rObject.getJSONObject("Data").has("IsConflict") &&
                                            rObject.getJSONObject("Data").getBoolean("IsConflict")) {

                                        // Each dialog button opens CancleUserActivity. The first
                                        // sends CancleType 2 with the user id from QSMUserId, the
                                        // second sends CancleType 1 with the id from ZHSMUserId,
                                        // each id only when its key is present.
                                        confirm("你是智慧商贸老客，又尝鲜注册了七色米。为了保证你软件运行正常及数据准确，你可以选择保留智慧商贸的数据或七色米的数据，之后七色米与智慧商贸将数据互通。",
                                                "",
                                                "温馨提示",
                                                "保留智慧商贸","保留七色米",
                                                (DialogInterface dialog, int which) -> {
                                                    //保留智慧商贸
                                                    Intent intent = new Intent();
                                                    intent.setClass(baseContext, CancleUserActivity.class);
                                                    intent.putExtra("CancleType",2);
                                                    // A parse failure here is only printed, and the
                                                    // activity still starts with whatever extras were
                                                    // already added.
                                                    try {
                                                        if (rObject.getJSONObject("Data").has("ConflictContactId")) {
                                                            intent.putExtra("ConflictContactId", rObject.getJSONObject("Data").getString("ConflictContactId"));
                                                        }
                                                        if (rObject.getJSONObject("Data").has("QSMUserId")) {
                                                            intent.putExtra("ConflictUserId", rObject.getJSONObject("Data").getString("QSMUserId"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    startActivity(intent);
                                                },
                                                (DialogInterface dialog, int which) -> {
                                                    //保留七色米
                                                    Intent intent = new Intent();
                                                    intent.setClass(baseContext, CancleUserActivity.class);
                                                    intent.putExtra("CancleType",1);
                                                    try {
                                                        if (rObject.getJSONObject("Data").has("ConflictContactId")) {
                                                            intent.putExtra("ConflictContactId", rObject.getJSONObject("Data").getString("ConflictContactId"));
                                                        }
                                                        if (rObject.getJSONObject("Data").has("ZHSMUserId")) {
                                                            intent.putExtra("ConflictUserId", rObject.getJSONObject("Data").getString("ZHSMUserId"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    startActivity(intent);
                                                },
                                                0);
                                    }

                                }
                                ,
                                (JSONObject object) -> {
                                }
                                , jsonObject, "User/Common/CheckUserLoginNameIsExist");

            }

        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Slot 1 and the clear icon both follow whether the field holds any text.
                if (StringUtil.isStringNotEmpty(newPasswordEdit.getText().toString())) {
                    validityFlags.set(1, true);

                    newPasswordEdit.setClearIconVisible(true);
                } else {
                    validityFlags.set(1, false);

                    newPasswordEdit.setClearIconVisible(false);
                }

                checkInputValidity();
            }


            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButtonState();

            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (StringUtil.isStringNotEmpty(confirmPasswordEdit.getText().toString())) {
                    validityFlags.set(2, true);

                    confirmPasswordEdit.setClearIconVisible(true);
                } else {
                    validityFlags.set(2, false);

                    confirmPasswordEdit.setClearIconVisible(false);
                }
                checkInputValidity();
            }


            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButtonState();

            }
        });

        veriCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtil.isStringNotEmpty(veriCodeEdit.getText().toString())) {
                    validityFlags.set(3, true);

                } else {
                    validityFlags.set(3, false);
                }
                checkInputValidity();

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButtonState();

            }
        });

        //设置输入框发生焦点变化时触发事件（点击密码左侧出现眼睛图标，点击切换密码）
        newPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the eye icon always shows and the clear icon shows only when there is text.
            // On blur the clear icon hides and the eye stays only if text remains.
            if (hasFocus) {
                if (newPasswordEdit.getText().toString().length() > 0) {
                    newPasswordEdit.setClearIconVisible(true);
                }
                showNewPasswordIcon.setVisibility(View.VISIBLE);
            } else {
                newPasswordEdit.setClearIconVisible(false);
                if (newPasswordEdit.getText().toString().length() > 0) {
                    showNewPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    showNewPasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        confirmPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (confirmPasswordEdit.getText().toString().length() > 0) {
                    confirmPasswordEdit.setClearIconVisible(true);
                }
                showConfirmPasswordIcon.setVisibility(View.VISIBLE);
            } else {
                confirmPasswordEdit.setClearIconVisible(false);
                if (confirmPasswordEdit.getText().toString().length() > 0) {
                    showConfirmPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    showConfirmPasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * 一个校验输入是否为空的校验方法，作用是检查输入框是否有输入，如果没有输入就将按钮的字体颜色加灰
     */
    private void updateSubmitButtonState() {

        //判断输入框是否为空
        if (!(StringUtil.isStringNotEmpty(phoneEdit.getText().toString()) && StringUtil.isStringNotEmpty(newPasswordEdit.getText().toString())
                && StringUtil.isStringNotEmpty(veriCodeEdit.getText().toString()))) {
            ((TextView)(this.findViewById(R.id.btn_login))). setTextColor(getResources().getColor(R.color.about_value));
            ((TextView)(this.findViewById(R.id.btn_login))).setBackground(getResources().getDrawable(R.drawable.btn_cancel));
        }else {
            ((TextView)(this.findViewById(R.id.btn_login))). setTextColor(getResources().getColor(R.color.white));
            ((TextView)(this.findViewById(R.id.btn_login))).setBackground(getResources().getDrawable(R.drawable.btn_blue));
        }


    }

    /**
     * 进行所有的输入框的有效性的校验的方法（结果目前未被使用）
     */
    private void checkInputValidity() {

        // Starts true and becomes false if any of the four slots is false, for example after the
        // code field is emptied.
        boolean isAllRight = true;

        //判断校验中每一项是否校验完毕
        for (int i = 0; i < validityFlags.size(); i++) {

            //若有一项未验证，则整体的校验结果设置为false
            if (!validityFlags.get(i)) {
                isAllRight = false;

            }

        }
    }

    private void sendVerificationCode() {
        validatePhoneSendSms();
    }

    private void submitNewPassword() {
        validResetPassword();
    }

    /**
     * 校验重置密码的手机号和新密码是否有出错
     */
    private void validResetPassword() {

        // Checks run in a fixed order and stop at the first failure, which shows a toast and
        // focuses that field: account empty, account format, code empty, code length, password
        // empty, password length, then match with the confirmation.
        String phone = phoneEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        String verifyCode=veriCodeEdit.getText().toString();

        if (StringUtil.isStringEmpty(phone)) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不能为空", Toast.LENGTH_LONG);
            phoneEdit.requestFocus();
            return;
        }
        if (!(CommonUtil.checkMobileNum(phone) || CommonUtil.checkEmail(phone))) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不合法", Toast.LENGTH_LONG);
            phoneEdit.requestFocus();
            return;
        }
        if (StringUtil.isStringEmpty(verifyCode)) {
            AndroidUtil.showToastMessage(this, "验证码不能为空", Toast.LENGTH_LONG);
            veriCodeEdit.requestFocus();
            return;
        }
        // The code must be exactly six characters; both five and seven are rejected here.
        if (!(verifyCode.length()==6)) {
            AndroidUtil.showToastMessage(this, "验证码为6位", Toast.LENGTH_LONG);
            veriCodeEdit.requestFocus();
            return;
        }
        if (StringUtil.isStringEmpty(newPassword)) {
            AndroidUtil.showToastMessage(this, "新密码不能为空", Toast.LENGTH_LONG);
            newPasswordEdit.requestFocus();
            return;
        }
        // Accepted lengths are 6 through 14 inclusive: "abc12" (5 characters) is rejected, 14
        // characters pass and 15 are rejected.
        if (newPassword.length() < 6 || newPassword.length() > 14) {
            AndroidUtil.showToastMessage(this, "新密码长度需介于6~14个字符之间的非空格字符", Toast.LENGTH_LONG);
            newPasswordEdit.requestFocus();
            return;
        }
        // Compared exactly, including case and spaces.
        if (!newPassword.equals(confirmPassword)) {
            AndroidUtil.showToastMessage(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
            confirmPasswordEdit.requestFocus();
            return;
        }

        try {
            // Reached only when every check passes. The reply comes back through handle under
            // ACT_SetNewPasswordBySms.
            business.SetNewPasswordBySms(phone, verifyCode, newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 验证手机号，然后发送验证码
     */
    private void validatePhoneSendSms() {
        String phone = phoneEdit.getText().toString();


        // Only the account is checked here, so the code and password fields may still be empty
        // when a code is requested.
        if (!StringUtil.isStringNotEmpty(phone)) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不能为空", Toast.LENGTH_LONG);
            phoneEdit.requestFocus();
            return;
        }
        if (!(CommonUtil.checkMobileNum(phone) || CommonUtil.checkEmail(phone))) {
            AndroidUtil.showToastMessage(this, "手机号或邮箱不合法", Toast.LENGTH_LONG);
            phoneEdit.requestFocus();
            return;
        }

        try {
            // The reply arrives in handle under ACT_FindPhoneSendSms.
            business.findPhoneSendSms(phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches server replies by action name. On success, a sent code starts the countdown and a
     * completed reset updates the saved login data and returns to the login screen. On failure,
     * the server message is shown in an alert, with one specific not-found message swapped for a
     * shorter text. A missing key raises JSONException, which is only printed.
     */
    @Override
    public void handle(Object contentObject, MessageType messageType) {

        try {
            if (contentObject instanceof BusinessData) {
                BusinessData ruserBusiness = (BusinessData) contentObject;
                JSONObject object = ruserBusiness.getData();
                if (object.getBoolean(BusinessData.RP_IsSuccess)) {
                    if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(
                            ruserBusiness.getActionName())) {

                        // Removing before posting keeps a single tick chain. Without it, a second
                        // success while counting would run two chains and the counter would fall
                        // twice a second.
                        handler.removeCallbacks(countdownRunnable);
                        handler.postDelayed(countdownRunnable, 1000);
                        getCodeButton.setBackgroundColor(getResources().getColor(R.color.no_click_color));
                        getCodeButton.setEnabled(false);
                        // Locks the account field so the number the code was sent to cannot change
                        // while waiting; the countdown unlocks it at zero.
                        phoneEdit.setEnabled(false);

                    } else if (ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(
                            ruserBusiness.getActionName())) {

                        AndroidUtil.showToastMessage(this, object.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        //重置密码成功将本地的登录保存的密码清除
                        SharedPreferences sharedPref = getSharedPreferences(
                                APPConstants.SharedPreferences_URL, 0);
                        // Keys are built from the account text now in the field plus a fixed
                        // suffix, so only this account's remember flag and saved password are
                        // cleared. "Phone" then stores the account name.
                        sharedPref.edit().putBoolean(phoneEdit.getText().toString() +
                                "isRememberPhone", false).commit();
                        sharedPref.edit().putString(phoneEdit.getText().toString() +
                                "PhonePassword", "").commit();
                        sharedPref.edit().putString("Phone",
                                phoneEdit.getText().toString()).commit();
                        Intent intent = new Intent(baseAct,LoginActivity.class);
                        intent.putExtra("IsFromForgetPassword",true);
                        startActivity(intent);
                        this.finish();
                    }

                } else {
                    if (object.getString(BusinessData.RP_Message).equals("找回密码失败，该账号不存在")) {
                        alert("该账号暂未注册");
                    } else {
                        alert(object.getString(BusinessData.RP_Message));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setIconListeners() {
        showNewPasswordIcon.setOnClickListener(this::toggleNewPasswordVisibility);
        showConfirmPasswordIcon.setOnClickListener(this::toggleConfirmPasswordVisibility);
    }

    /**
     * Each click flips newPasswordVisible and switches the field between a visible-password and a
     * masked input type, swapping the icon to match.
     */
    private void toggleNewPasswordVisibility(View v) {
        if (newPasswordVisible) {
            newPasswordVisible = false;
            showNewPasswordIcon.setImageResource(R.drawable.show_password);
            newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            newPasswordVisible = true;
            showNewPasswordIcon.setImageResource(R.drawable.hide_password);
            newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Same toggle as for the new password, using the confirmation field's own flag and icon.
     */
    private void toggleConfirmPasswordVisibility(View v) {
        if (confirmPasswordVisible) {
            confirmPasswordVisible = false;
            showConfirmPasswordIcon.setImageResource(R.drawable.show_password);
            confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            confirmPasswordVisible = true;
            showConfirmPasswordIcon.setImageResource(R.drawable.hide_password);
            confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    @Override
    public void finish() {
        super.finish();
        handler.removeCallbacks(countdownRunnable);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the account field's window token, which belongs to this activity's window, to
            // dismiss the keyboard.
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
    }
}
