/*
 * Runs the sign-up screen, which takes a phone number and verification code, has the server check
 * the code and then opens the password page. It also offers one-key login through the carrier SDK,
 * WeChat login and a demo account. Server replies from LoginBusiness and RegisterBusiness come
 * back through handle(), which routes them by action name. An account-existence check leads to
 * automatic registration, a login or a download prompt, and a successful registration is followed
 * at once by a login with the default password. The static flags isWXLogin and isOneKeyLogin on
 * JoyinWiseApplication, together with login_flag, tell handle() which entry point started a login,
 * so each entry point resets them before it sends a request.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bytedance.applog.game.GameReportHelper;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.mob.MobSDK;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.security.DesSecurity;
import com.welsavel.qsm.app.core.shanyan.ConfigUtils;
import com.obbedor.app.core.share.ShareUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.DemoAccountConstant;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.login.SelectTradeForRegisterActivity;
import com.obbedor.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.activity.main.household.SelectIsManyStoreActivity;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNewActivity extends BaseActivity implements View.OnClickListener{
    public static String Push_RegisterId = "";

    public List<Map<String, Object>> listData = new ArrayList<>();
    public List<String> listItemKey = new ArrayList<>();
    /**
     * Only while true does handleCheckAccountError turn the server's not-registered message into
     * the cannot-log-in alert; it is cleared right after that alert, so the alert appears once.
     */
    private boolean hasUnregisteredHint = false; //该账号未注册，请先注册
    /**
     * Created in onCreate and used for the account-existence checks in the one-key paths;
     * sendLoginRequest builds its own instance instead.
     */
    private LoginBusiness loginBusiness = null;

    /**
     * Plain phone number of the account being checked or registered, set only by the one-key
     * paths; handleAccountState encrypts it before sending, and the login after registration
     * reuses it.
     */
    private String lastPhone = "";
    private String phoneNumber;
    private String password;
    /**
     * Password given to accounts registered automatically in handleAccountState, and then used for
     * the login that follows.
     */
    private String defaultPassword = "123456";
    private TextView registerButton;

    TextView getCodeButton = null;

    EditText phoneEdit;
    EditText verificationCodeEdit;
    /**
     * Seconds left before the code can be requested again; reset to 60 when the countdown ends.
     */
    int countdownSeconds = 60;

    Handler handler = new Handler();

    /**
     * Each run subtracts first and then tests, so a countdown started from 60 shows "59 秒" on its
     * first tick and restores the button after the sixtieth run, one second apart.
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (--countdownSeconds == 0) {
                getCodeButton.setText("重新获取");
                countdownSeconds = 60;
                // Drops any other pending post of this task so that no second chain of ticks
                // outlives the reset.
                handler.removeCallbacks(countdownTask);
                getCodeButton.setTextColor(getResources().getColor(R.color.blue_btn));
                getCodeButton.setEnabled(true);
                phoneEdit.setEnabled(true);
            } else {
                getCodeButton.setText(countdownSeconds + " 秒");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Each input watcher sets its own flag and reads the other one, so the register button becomes
     * clickable only when both fields are non-empty.
     */
    private boolean hasPhoneInput = false;
    private boolean hasCodeInput = false;

    // 第三方账户登录
    private String wxUnionId = null;
    /**
     * Filled by the WeChat authorize callback and read later in handleWxLoginResult, which passes
     * the nickname and head image on to the bind screen.
     */
    private String wxNickName = null;
    private String wxHeadImgUrl = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        loginBusiness = new LoginBusiness(this);
        // Reports policy consent to MobSDK before any ShareSDK call made in wxLogin.
        MobSDK.submitPolicyGrantResult(true);
        initViews();
        // Paired with the unregister in onDestroy; while registered, a posted LoginEvent reaches
        // login() on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored product-type key each time this screen comes back to the front.
        BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.ProductType_Key, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When launched with the backToLoginSelect extra, back first opens the selection screen
        // with a slide-in-from-left animation; the call to super still runs the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().hasExtra("backToLoginSelect")) {
                Intent intent = new Intent(this, LoginOrRegisterSelectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent loginEvent) {
        // Forwards the event's name and password unchanged; the reply comes back through handle()
        // like any other phone login.
        sendLoginRequest(loginEvent.getLoginName(), loginEvent.getPassword());
    }


    /**
     * 登录方法
     *
     * @param loginName
     * @param password
     */
    public void sendLoginRequest(String loginName, String password) {
        try {
            String deviceId = AndroidUtil.getDeviceId(this);
            LoginBusiness loginBusiness = new LoginBusiness(this);
            loginBusiness.phoneLogin(loginName, password, 1, deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes each server reply by success flag and action name; replies that are not BusinessData
     * are ignored, and a JSON error anywhere in the routing is printed and dropped.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (!(data instanceof BusinessData))
                return;
            BusinessData businessData = (BusinessData) data;
            JSONObject obj = businessData.getData();
            // Failure branch: account-check and login errors go through handleCheckAccountError,
            // and every other action shows the server message in a dialog.
            if (!obj.getBoolean(BusinessData.RP_IsSuccess)) {
                if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(businessData.getActionName())) {
                    //处理检测账户的错误
                    handleCheckAccountError(obj);
                } else if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
                    //处理登录错误
                    if (obj.has(BusinessData.PARAM_DATA) && StringUtil.isStringNotEmpty(obj.getString(BusinessData.PARAM_DATA)) && obj.getJSONObject(BusinessData.PARAM_DATA) != null && obj.getJSONObject(BusinessData.PARAM_DATA).has("ClientError")) {
                        alert("抱歉，该微信账号已绑定其他版本，无法登录专业版。\n如有问题请联系客服4000000000。");
                    } else {
                        handleCheckAccountError(obj);
                    }
                } else {
                    sendMessageToActivity(obj.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            } else {
                if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(businessData.getActionName())) {
                    try {
                        // Any exception while acting on the account state is swallowed here, so a
                        // malformed State field leaves the screen as it was.
                        handleAccountState(obj);
                    } catch (Exception ignored) {

                    }
                } else if (RegisterBusiness.ACT_RegisterSubmitPhone.equals(businessData.getActionName())) {
                    /** 处理注册结果 */
                    if ("抖音".equals(AndroidUtil.getChannelName(baseContext)) && BusiUtil.isHouseholdApp()) {
                        // Reports a WeChat register event to the analytics helper only for builds
                        // whose channel name matches this value and that are the household app.
                        GameReportHelper.onEventRegister("wechat", true);
                    }
                    // Marks that the first login must change the password, because the account was
                    // just created with defaultPassword; the login below then uses that same
                    // password.
                    isShouldModPassword = true;//设置首次登录需要修改密码
                    sendLoginRequest(lastPhone, defaultPassword);
                } else if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
                    // Clears the shared balance state before any login result is processed.
                    BaseActivity.BalanceState = "";
                    //处理登录结果
                    if (login_flag) {
                        LoginUtil.executeDemoLogin(this, obj, phoneNumber, "", 0,4);
                    } else {
                        // isWXLogin is set in the WeChat authorize callback and cleared right
                        // after handling, so a later phone login reply is not treated as a WeChat
                        // one.
                        if (JoyinWiseApplication.isWXLogin) {
                            handleWxLoginResult(obj);
                            JoyinWiseApplication.isWXLogin = false;
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "WXLogin");
                        } else {
                            // For one-key logins, records both login-type keys and clears the
                            // flag, then logs in the same way as a password login.
                            if (JoyinWiseApplication.isOneKeyLogin) {
                                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "OneKeyAccount");
                                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin");
                                JoyinWiseApplication.isOneKeyLogin = false;
                            }
                            LoginUtil.executeLogin(this, obj, phoneNumber, defaultPassword, false);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register button registers this activity as its click listener (in
        // initRegisterButton); the other views use lambdas.
        if (v.getId() == R.id.tv_register) {
            submitVerificationCode();
        }
    }

    //点击立即注册/返回到输入密码页
    private void submitVerificationCode() {
        JoyinWiseApplication.isOneKeyLogin = false;
        JoyinWiseApplication.isWXLogin = false;
        phoneNumber = phoneEdit.getText().toString().trim();
        if (!StringUtil.isPhone(phoneNumber)) {
            AndroidUtil.showToast("请输入正确的手机号");
            return;
        }
        String verificationCode = verificationCodeEdit.getText().toString();
        if (StringUtil.isStringEmpty(verificationCode)) {
            AndroidUtil.showToast("请输入验证码");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("PhoneNum", phoneNumber);
            param.put("VerificationCode", verificationCode);
            param.put("MoudleType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onError(JSONObject jsonResult) throws JSONException {
                AndroidUtil.showToastMessage(RegisterNewActivity.this, jsonResult.getString("Message"), 1);
            }

            @Override
            public void onSuccess(JSONObject jsonResult) throws JSONException {
                // The lambda reads the phoneNumber field when the reply arrives, while the
                // verification code was captured at submit time.
                InputPasswordNewActivity.launchActivityForRegister(RegisterNewActivity.this, phoneNumber, verificationCode);
                finish();
            }
        }, param, "User/Common/CheckVerificationCode");
    }


    /**
     * The order matters: registerButton must exist before the watchers can fire, and the prefilled
     * phone is set last, after getCodeButton is assigned, because setText triggers the phone
     * watcher, which touches both buttons.
     */
    private void initViews() {
        initRegisterButton();
        phoneEdit = (EditText) findViewById(R.id.et_account);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        watchPhoneInput();
        watchCodeInput();
        getCodeButton = findViewById(R.id.tv_get_vercode);
        // Closes this screen in every case, and first opens the selection screen only when
        // launched with the backToLoginSelect extra.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (getIntent().hasExtra("backToLoginSelect")) {
                Intent intent = new Intent(this, LoginOrRegisterSelectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
            finish();
        });
        findViewById(R.id.ll_demo_login).setOnClickListener(v -> demoLogin(v));
        findViewById(R.id.tv_has_account).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(baseContext, LoginNewActivity.class);
            startActivity(intent);
        });
        // An empty phone is ignored silently and an invalid one shows a toast; otherwise the
        // server is asked whether the login name exists for the current product version, and
        // AccountExistCallback2 handles the answer for that phone.
        getCodeButton.setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            if (StringUtil.isStringEmpty(phone)) {
                return;
            }
            if (!StringUtil.isPhone(phone)) {
                AndroidUtil.showToast("请输入正确的手机号");
                return;
            }
            JSONObject param = new JSONObject();
            try {
                param.put("UserLoginName", phone);
                param.put("ProductVersion", BusiUtil.getProductType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance(baseContext).request(new AccountExistCallback2(RegisterNewActivity.this, phone), param, "User/Common/CheckUserLoginNameIsExist");
        });
        findViewById(R.id.tv_this_phone_login).setOnClickListener(v -> {
            startOneKeyLogin();
        });
        // Prefills the phone passed by the caller; this runs the phone watcher, which turns the
        // get-code button active.
        if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserPhone"))) {
            phoneEdit.setText(getIntent().getStringExtra("UserPhone"));
        }
    }

    private void watchCodeInput() {
        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with the phone filled in, typing the first digit of the code makes the
                // register button clickable and white; clearing the code disables it again
                // whatever the phone holds.
                if (s.toString().length() > 0) {
                    hasCodeInput = true;
                    if (hasPhoneInput) {
                        registerButton.setClickable(true);
                        registerButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                        registerButton.setTextColor(Color.parseColor("#ffffff"));
                        getCodeButton.setTextColor(getResources().getColor(R.color.blue_btn));
                    } else {
                        registerButton.setClickable(false);
                        registerButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        registerButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        getCodeButton.setTextColor(getResources().getColor(R.color.form_value));
                    }
                } else {
                    hasCodeInput = false;
                    registerButton.setClickable(false);
                    registerButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    registerButton.setTextColor(Color.parseColor("#66FFFFFF"));
                    getCodeButton.setTextColor(getResources().getColor(R.color.form_value));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void watchPhoneInput() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the code watcher, this one also toggles whether the get-code button is
                // clickable, so no code can be requested for an empty phone.
                if (s.toString().length() > 0) {
                    hasPhoneInput = true;
                    getCodeButton.setTextColor(getResources().getColor(R.color.blue_btn));
                    getCodeButton.setClickable(true);
                    if (hasCodeInput) {
                        registerButton.setClickable(true);
                        registerButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                        registerButton.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        registerButton.setClickable(false);
                        registerButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        registerButton.setTextColor(Color.parseColor("#66FFFFFF"));
                    }
                } else {
                    hasPhoneInput = false;
                    registerButton.setClickable(false);
                    registerButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    registerButton.setTextColor(Color.parseColor("#66FFFFFF"));
                    getCodeButton.setTextColor(getResources().getColor(R.color.form_value));
                    getCodeButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Marks the login as non-demo and not one-key before authorizing, so handle() later sends the
     * reply to handleWxLoginResult; without WeChat installed it only shows a toast.
     */
    public void wxLogin(View view) {
        login_flag = false;
        JoyinWiseApplication.isOneKeyLogin = false;
        if (ShareUtil.isWXAvailable(this)) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            ShareSDK.setActivity(this);
            wechat.SSOSetting(true);
            wechat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Set before the login request is sent, so the flag is already in place when
                    // handle() receives the reply.
                    JoyinWiseApplication.isWXLogin = true;
                    // The platform's exported user data is parsed as JSON and must contain
                    // unionid, nickname and icon; a missing key stops the remaining reads but
                    // still sends the login.
                    String userInfo = platform.getDb().exportData();

                    JSONObject json = null;
                    try {
                        json = new JSONObject(userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        wxUnionId = json.getString("unionid");
                        wxNickName = json.getString("nickname");
                        wxHeadImgUrl = json.getString("icon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LoginBusiness loginBusiness = new LoginBusiness(baseAct);
                    // 第三方登录
                    try {
                        // Logs in with the WeChat union id; the reply reaches handle() under the
                        // phone-login action.
                        loginBusiness.phoneLogin(wxUnionId, 1, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            // Authorization errors are only printed and a cancel does nothing, so the screen stays
            // as it was in both cases.
            wechat.authorize();
        } else {
            AndroidUtil.showToastMessage(this, "未检测到微信，请安装后重试。", 1);
        }
    }

    /**
     * When Data.IsBindWX is present and false, it opens the bind screen with the nickname, head
     * image and the union id from the server, then closes this screen. Otherwise it logs in as
     * that user, storing the union id under the login name plus "WXUnionId" and reading the saved
     * password under the login name plus "PhonePassword", which defaults to empty. For login name
     * abc the keys are abcWXUnionId and abcPhonePassword. A missing IsBindWX also takes the login
     * branch.
     */
    private void handleWxLoginResult(JSONObject data) throws JSONException {
        JSONObject dataObj = data.getJSONObject("Data");
        if (dataObj.has("IsBindWX") && !dataObj.getBoolean("IsBindWX")) {
            Intent intent = new Intent(this, WXBindAccountNewActivity.class);
            intent.putExtra("WXNickName", wxNickName);
            intent.putExtra("WXHeadImgUrl", wxHeadImgUrl);
            intent.putExtra("WXUnionId", dataObj.getString("WXUnionId"));
            startActivity(intent);
            finish();
        } else {
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
            BusiUtil.setSharedPreferencesValue(baseContext, dataObj.getString("UserLoginName") + "WXUnionId", wxUnionId);
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            String password = sp.getString(dataObj.getString("UserLoginName") + "PhonePassword", "");
            LoginUtil.executeLogin(this, data, dataObj.getString("UserLoginName"), password, false);
        }
    }


    /**
     * 以体验账号登录
     *
     * @param v
     */
    public void demoLogin(View v) {
        JoyinWiseApplication.isOneKeyLogin = false;
        JoyinWiseApplication.isWXLogin = false;
        login_flag = true;
        if (BusiUtil.getProductType() == 3) {
            phoneNumber = DemoAccountConstant.DEMO_ACCOUNTS[3][0][4];
            password = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[3][0][4];
            sendLoginRequest(phoneNumber, password);
        } else if (51 == BusiUtil.getProductType() && BusiUtil.isHouseholdApp()  ) {
            //家用版
            Intent is_many_intent = new Intent(this, SelectIsManyStoreActivity.class);
            is_many_intent.putExtra("IsDemo", true);
            startActivity(is_many_intent);
        } else {
            SelectTradeForRegisterActivity.launchActivityForDemo(this);
        }
    }

    /**
     * Initializes the SDK only once and marks the login as one-key. When a phone number for this
     * device is already stored, it skips the auth page and checks that number directly. Otherwise
     * it shows progress and opens the auth page, whose first callback closes progress and shows
     * resultDesc for any code other than 1000, or the raw result when it is not JSON.
     */
    private void startOneKeyLogin() {
        if (!JoyinWiseApplication.isInitShanYan) {
            initShanYanSdk();
        }
        JoyinWiseApplication.isOneKeyLogin = true;
        if (StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, BaseActivity.THIS_PHONE_NUM))) {
            LogUtil.d("LoginSelectActivity", "本机号码已存在登录记录");
            lastPhone = BusiUtil.getSharedPreferencesValue(baseContext, BaseActivity.THIS_PHONE_NUM);
            loginBusiness.checkAccountIsExist(lastPhone);
        } else {
            baseAct.sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(getApplicationContext()));
            OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                LogUtil.d(TAG, "授权页拉起code=" + code + "result==" + result);
                if (1000 != code) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultDesc = jsonObject.getString("resultDesc");
                        AndroidUtil.showToast(resultDesc);
                    } catch (JSONException e) {
                        AndroidUtil.showToast(result);
                    }
                }
            }, (code, result) -> onOneKeyLoginResult(code, result));
        }
    }

    /**
     * Closes the auth page first. On code 1000 it sends the token and product type to the server
     * to get the phone number, stores that number as this device's phone only when none is stored
     * yet, and then starts the account check that handleAccountState answers. Any other code only
     * closes the progress bar.
     */
    private void onOneKeyLoginResult(int code, String result) {
        OneKeyLoginManager.getInstance().finishAuthActivity();
        // 返回结果中含有token，不写入日志
        LogUtil.d("LoginSelectActivity", "一键登录返回信息：code = " + code);
        if (code == 1000) {
            try {
                JSONObject jb = new JSONObject(result);
                String token = jb.optString("token");
                JSONObject dataObject = new JSONObject();
                dataObject.put("AccessToken", token);
                dataObject.put("ProductType", getResources().getString(R.string.product_type));
                AsyncRequestUtil.getInstance().request(data -> {
                    if (data.getBoolean("IsSuccess")) {
                        JSONObject resultObj = data.getJSONObject("Data");
                        // Both fields are set because handleAccountState works from lastPhone and
                        // the final login in handle() uses phoneNumber.
                        phoneNumber = lastPhone = resultObj.getString("MobilePhone");
                        if (StringUtil.isStringEmpty(BusiUtil.getSharedPreferencesValue(baseContext, BaseActivity.THIS_PHONE_NUM)) && StringUtil.isStringNotEmpty(lastPhone)) {
                            BusiUtil.setSharedPreferencesValue(baseContext, BaseActivity.THIS_PHONE_NUM, lastPhone);
                        }
                        loginBusiness.checkAccountIsExist(lastPhone);
                    } else {
                        String message = data.optString("Message");
                        LogUtil.d(TAG, "一键登录返回的错误信息：" + message);
                        AndroidUtil.showToast(message);
                    }
                }, dataObject, "User/OneKeyLogin/GetLoginPhone");
            } catch (Exception e) {
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                e.printStackTrace();
            }
        } else {
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }
    }

    private void initRegisterButton() {
        registerButton = (TextView) findViewById(R.id.tv_register);
        registerButton.setOnClickListener(this);
        // Starts disabled; only the input watchers make it clickable again once both fields hold
        // text.
        registerButton.setClickable(false);
    }

    /**
     * Acts on Data.State from the account check. State 3 encrypts lastPhone with the DES key
     * resource and APPConstants.initVec and registers it, passing defaultPassword in two
     * positions, and the reply leads to the automatic login in handle(). State 1 logs in with the
     * encrypted phone and an empty password. State 2 asks whether to open a download page. Any
     * other state does nothing.
     */
    private void handleAccountState(JSONObject obj) throws Exception {
        int accountState = obj.getJSONObject("Data").getInt("State");
        if (accountState == 3) {//未注册的账号
            RegisterBusiness registerBusiness = new RegisterBusiness(baseAct);
            String encrypt = "";
            DesSecurity security = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            encrypt = security.encrypt(lastPhone);
            registerBusiness.registerSubmitPhone(encrypt, "-1", defaultPassword, defaultPassword, "", "", "", "", "");
        } else if (accountState == 1) {//存在，密码登录
            DesSecurity desSecurity = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            String phoneEncrypted = desSecurity.encrypt(lastPhone);
            sendLoginRequest(phoneEncrypted, "");
        } else if (accountState == 2) {//提示下载安装对应版本
            int productVersion = obj.getJSONObject("Data").getInt("ProductVersion");
            confirm(obj.getString(BusinessData.RP_Message), "下载安装", "知道了", ((dialog, which) -> {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The download address depends on the app build, and the one returned for
                // ProductVersion 51 overrides that choice.
                Uri uri = BusiUtil.isZHSMApp() ? Uri.parse("https://download-a.vendor.example/") : Uri.parse("https://download-b.vendor.example/");
                if (productVersion == 51) {
                    uri = Uri.parse("https://download-b.vendor.example/");
                }
                intent.setData(uri);
                startActivity(intent);
            }), null);
        }
    }

    /**
     * Picks the app id and key from the app build and product type; a combination that is not
     * listed leaves the previous static values in place before init runs.
     */
    private void initShanYanSdk() {
        if (BusiUtil.isZHSMApp()) {
            if ( 3 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "<SHANYAN_APP_ID_1>";
                JoyinWiseApplication.shanYan_appKey = "<SHANYAN_APP_KEY_1>";
            } else if ( 1 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "<SHANYAN_APP_ID_2>";
                JoyinWiseApplication.shanYan_appKey = "<SHANYAN_APP_KEY_2>";
            } else if ( 51 == BusiUtil.getProductType()) {
                //家用版
                JoyinWiseApplication.shanYan_appId = "<SHANYAN_APP_ID_3>";
                JoyinWiseApplication.shanYan_appKey = "<SHANYAN_APP_KEY_3>";
            }
        } else {
            if ( 3 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "<SHANYAN_APP_ID_4>";
                JoyinWiseApplication.shanYan_appKey = "<SHANYAN_APP_KEY_4>";
            } else if ( 51 == BusiUtil.getProductType()) {
                //家用版
                if (BusiUtil.isHouseholdApp()) {
                    JoyinWiseApplication.shanYan_appId = "<SHANYAN_APP_ID_5>";
                    JoyinWiseApplication.shanYan_appKey = "<SHANYAN_APP_KEY_5>";
                } else {
                    JoyinWiseApplication.shanYan_appId = "<SHANYAN_APP_ID_6>";
                    JoyinWiseApplication.shanYan_appKey = "<SHANYAN_APP_KEY_6>";
                }
            }

        }
        OneKeyLoginManager.getInstance().getSiEnable(false);
        OneKeyLoginManager.getInstance().init(getApplicationContext(), JoyinWiseApplication.shanYan_appId, (i, s) -> {
            LogUtil.e(TAG, "初始化code=" + i + "result==" + s);
            //预取号
            if (i == 1022) {
                OneKeyLoginManager.getInstance().getPhoneInfo((i1, s1) -> {

                });
            }
        });
    }

    /**
     * 根据返回的错误信息给出提示
     */
    private void handleCheckAccountError(JSONObject obj) throws JSONException {
        if (obj.getString(BusinessData.RP_Message).equals("网络连接失败，请检查网络设置!")) {
            alert("网络连接失败，请检查网络设置!");
        } else if (obj.getString(BusinessData.RP_Message).equals("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！")) {
            alert("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！", "知道了", null);
        } else if (hasUnregisteredHint && obj.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
            alert("该账号已无法登录，请选择其他账号");
            hasUnregisteredHint = false;
        } else {
            sendMessageToActivity(obj.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
        }
    }
}
