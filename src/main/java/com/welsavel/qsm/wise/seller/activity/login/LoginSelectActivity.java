/*
 * Drives the seller login choice screen, with two entry paths: register, or one-key phone login.
 * Both paths are gated first by a privacy checkbox and then by a one-time agreement dialog. The
 * phone path uses a stored local number or, after the phone-state permission is granted, asks
 * OneKeyLoginManager for a token and trades it for the number on the server. It then checks
 * whether the account exists. Results come back through handle() by action name, and each step
 * starts the next: check account, then register or log in, then LoginUtil.executeLogin. The static
 * flags isSelect and isAgree mirror shared preferences, and registerFlow tells the dialogs which
 * path to resume.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import com.obbedor.wise.seller.activity.login.InputPasswordActivity;
import com.obbedor.wise.seller.activity.login.LoginRegisterActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.kwai.monitor.log.TurboAgent;
import com.yanzhenjie.permission.AndPermission;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.DesSecurity;
import com.welsavel.qsm.app.core.shanyan.ConfigUtils;
import com.obbedor.app.core.views.ExchangeServiceDialog;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.obbedor.wise.seller.activity.register.UseTipActivity;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的描述:登录方式化面 Login模块
 */
public class LoginSelectActivity extends BaseActivity {
    /**
     * Public extra key; nothing on this screen reads it.
     */
    public static final String PARAM_IS_FIRST = "IS_FIRST";
    /**
     * handle() compares incoming action names with this value to route the account-existence
     * result to handleAccountState.
     */
    private static final String ACTION_CHECK_ACCOUNT_IS_EXIST = "ACT_CHECK_ACCOUNT_IS_EXIST";
    /**
     * Password sent with registration, and with the login that follows a fresh registration; it is
     * also passed to LoginUtil.executeLogin.
     */
    private String defaultPassword = "123456";
    /**
     * Number for the current login attempt, set by loginWithLocalPhone or onPhoneResult and read
     * again when the asynchronous results arrive in handle().
     */
    private String phoneNum = "";
    private LoginBusiness loginBusiness = null;
    /**
     * Static, so every instance shares it; it mirrors the "IsAgree" preference that the agreement
     * dialogs write.
     */
    public static boolean isAgree;
    private ImageView selectIcon;
    /**
     * Static checkbox state, mirrored to the "IsSelect" preference on every toggle so the tick
     * survives restarts.
     */
    public static boolean isSelect;
    /**
     * Set just before showUseTipDialog: true resumes goToRegister after agreement, false resumes
     * loginWithLocalPhone.
     */
    private boolean registerFlow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);

        selectIcon = findViewById(R.id.iv_isSelect);
        // Both flags start from preferences and default to false, so on first launch the box is
        // unticked and the dialog will be shown.
        isAgree = BusiUtil.getSharedPreferencesValue(LoginSelectActivity.this, "IsAgree", false);
        isSelect = BusiUtil.getSharedPreferencesValue(LoginSelectActivity.this, "IsSelect", false);
        if (isSelect) {
            selectIcon.setImageResource(R.drawable.check_s);
        }
        // Each tap flips the flag, swaps the icon and persists the new value at once.
        selectIcon.setOnClickListener(v -> {
            isSelect = !isSelect;
            if (isSelect) {
                selectIcon.setImageResource(R.drawable.check_s);
            } else {
                selectIcon.setImageResource(R.drawable.check_n);
            }
            BusiUtil.setSharedPreferencesValue(baseContext, "IsSelect", isSelect);
        });

        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MP001");

        // Must run after setContentView, because it looks views up by id.
        updateLoginViews();
        exchangeServiceDialog = new ExchangeServiceDialog(this);

        loginBusiness = new LoginBusiness(LoginSelectActivity.this);
        //在禁用界面点击登录
        if (getIntent().getBooleanExtra("HasBecomeDue", false)) {
            handleBecomeDue();
        } else {
            // With no expiry flag in the intent, this checks whether the screen was opened because
            // of a wrong password.
            autoLoginOnPasswordError();
        }
    }

    /**
     * When the "ErrorMsg" extra contains the wrong-password phrase, this jumps straight to
     * password entry for the phone saved under "Phone". A null or empty message does nothing.
     */
    private void autoLoginOnPasswordError() {
        String msg = getIntent().getStringExtra("ErrorMsg");

        if (StringUtil.isStringNotEmpty(msg)) {
            if (msg.contains("密码错误")) {
                // Local variable, so the phoneNum field is left unchanged; a missing preference
                // gives "".
                String phoneNum = getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).
                        getString("Phone", "");
                InputPasswordActivity.launchActivityForAutoLogin(this, phoneNum);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return to the screen, including after the auth page or a dialog closes.
        login_flag = false;
    }

    /**
     * 根据产品类型和上次登录方式更新登录界面
     */
    private void updateLoginViews() {
        // Product type 51 gets recoloured links, a different button background and a different
        // icon. The later isZHSMApp check can overwrite the icon again, so its order matters.
        if (51 == BusiUtil.getProductType()) {
            ((TextView) findViewById(R.id.tv_change_server)).setTextColor(getResources().getColor(R.color.order_home_top_bg));
            (((TextView) findViewById(R.id.tv_use_tip))).setTextColor(getResources().getColor(R.color.order_home_top_bg));
            (((TextView) findViewById(R.id.tv_use_tip1))).setTextColor(getResources().getColor(R.color.order_home_top_bg));
            findViewById(R.id.ll_login_area).setBackground(getResources().getDrawable(R.drawable.bg_ellipse_purple));
            ((ImageView) findViewById(R.id.iv_login_select)).setImageResource(R.drawable.login_select_order_icon);
        }
        //如果是粘上秒需要修改图标
        if (BusiUtil.isZHSMApp()) {
            ((ImageView) findViewById(R.id.iv_login_select)).setImageResource(R.drawable.login_select_icon_zhsm);
        }
        // Shows the "last used" badge for whichever method was recorded in "LastLoginTypeForView";
        // with any other value, neither badge is shown.
        if ("OneKeyLogin".equals(BusiUtil.getSharedPreferencesValue(baseContext,"LastLoginTypeForView"))) {
            findViewById(R.id.iv_last_login_onekey).setVisibility(View.VISIBLE);
        } else if("AccountLogin".equals(BusiUtil.getSharedPreferencesValue(baseContext,"LastLoginTypeForView"))) {
            findViewById(R.id.iv_last_login_account).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_use_tip).setOnClickListener(view -> {
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.savePageLog("MB00103");
            Intent intent = new Intent(baseContext, UseTipActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.tv_use_tip1).setOnClickListener(view -> {
            CommonBusiness commonBusiness = new CommonBusiness(baseAct);
            commonBusiness.savePageLog("MB00104");
            Intent intent = new Intent(baseContext, PrivacyActivity.class);
            startActivity(intent);
        });
    }

    public void registerAndLogin(View view) {
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MB00102");
        // The checkbox is checked before agreement, so an unticked box only shows a toast and
        // never opens the dialog.
        if (!isSelect) {
            AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
            return;
        }
        // Unlike phoneLogin, this uses the isAgree value cached in memory rather than re-reading
        // the preference.
        if (!isAgree) {
            registerFlow = true;
            showUseTipDialog();
        }else {
            goToRegister();
        }
    }

    private void goToRegister() {
        Intent intent = new Intent();
        intent.setClass(this, LoginRegisterActivity.class);
        startActivity(intent);
    }

    private ExchangeServiceDialog exchangeServiceDialog;

    public void changeServer(View view) {
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MB00105");
        exchangeServiceDialog.show();
        //设置默认选中项
        exchangeServiceDialog.setCheckIconState();
    }

    public void phoneLogin(View view) {
        if (!isSelect) {
            AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
            return;
        }
        // Re-read here so that an agreement given in a dialog since onCreate is taken into
        // account.
        isAgree = BusiUtil.getSharedPreferencesValue(LoginSelectActivity.this, "IsAgree", false);
        if (!isAgree) {
            registerFlow = false;
            showUseTipDialog();
        } else {
            loginWithLocalPhone();
        }
    }

    private void loginWithLocalPhone() {
        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
        commonBusiness.savePageLog("MB00101");
        // A number stored by an earlier one-key login skips the permission and the auth page and
        // goes straight to the account check.
        if (StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM))) {
            LogUtil.d("LoginSelectActivity", "本机号码已存在登录记录");
            phoneNum = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);
            loginBusiness.checkAccountIsExist(phoneNum);
        } else {
            //请求READ_PHONE_STATE权限
            baseAct.sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
            // The progress bar shown just before this is closed by onPermissionDenied or by the
            // auth-page callback.
            requestPhonePermission("android.permission.READ_PHONE_STATE");
        }
    }

    /**
     * On grant, the granted list goes to startOneKeyAuth; on denial, onPermissionDenied only hides
     * the progress bar.
     */
    private void requestPhonePermission(String... permissions) {
        AndPermission.with(LoginSelectActivity.this)
                .permission(permissions)
                .onGranted(this::startOneKeyAuth)
                .onDenied(LoginSelectActivity::onPermissionDenied).start();
    }

    /**
     * 执行授权登录请求
     */
    private void startOneKeyAuth(List<String> permissions) {
        // The theme must be set before openLoginAuth so the auth page uses this app's UI config.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(getApplicationContext()));
        // Two callbacks: the first reports whether the auth page opened and always closes the
        // progress bar; the second delivers the token result to handleOneKeyToken.
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
            LogUtil.d(TAG, "授权页拉起code=" + code + "result==" + result);
            // 非 1000 时提示失败原因
            if (1000 != code) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    AndroidUtil.showToast(jsonObject.getString("resultDesc"));
                } catch (JSONException e) {
                    AndroidUtil.showToast(result);
                }
            }
        }, (code, result) -> handleOneKeyToken(code, result));
    }

    /**
     * 拒绝权限
     */
    private static void onPermissionDenied(List<String> permissions) {
        baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
    }

    /**
     * 处理一键登录回来的授权结果
     *
     * @param code   返回码
     * @param result 请求结果
     */
    private void handleOneKeyToken(int code, String result) {
        // The auth page is closed first, whatever the code.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        LogUtil.d("LoginSelectActivity", "一键登录返回信息：code = " + code);
        // Only code 1000 goes on; any other code just closes the progress bar.
        if (code == 1000) {
            String token;
            try {
                JSONObject jsonObject = new JSONObject(result);
                token = jsonObject.optString("token");
                JSONObject param = new JSONObject();
                param.put("AccessToken", token);
                param.put("ProductType", getResources().getString(R.string.product_type));
                // Sends the token and the product type; the server reply reaches onPhoneResult as
                // a JSONObject.
                AsyncRequestUtil.getInstance().request(this::onPhoneResult, param, "User/OneKeyLogin/GetLoginPhone");
            } catch (Exception e) {
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                e.printStackTrace();
            }

        } else {
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }
    }

    /**
     * A successful reply's "Data.MobilePhone" becomes phoneNum and starts the account check. A
     * failed reply shows "Message" as a toast. A missing key throws JSONException out to the
     * caller.
     */
    private void onPhoneResult(JSONObject data) throws JSONException{
        if (data.getBoolean("IsSuccess")) {
            phoneNum = data.getJSONObject("Data").getString("MobilePhone");
            // Stores the number only when none is saved yet and the new one is not empty, so an
            // earlier saved number is never overwritten.
            if (StringUtil.isStringEmpty(BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM)) && StringUtil.isStringNotEmpty(phoneNum)) {
                BusiUtil.setSharedPreferencesValue(baseContext, THIS_PHONE_NUM, phoneNum);
            }
            loginBusiness.checkAccountIsExist(phoneNum);
        } else {
            String msg = data.optString("Message");
            LogUtil.d(TAG, "一键登录返回的错误信息：" + msg);
            AndroidUtil.showToast(msg);
        }
    }

    @Override
    public void handle(Object obj, MessageType messageType) {
        // Central callback for the business requests. Any result whose success flag is false shows
        // its message in a dialog, whatever the action. JSON errors are printed and dropped.
        try {
            if (obj instanceof BusinessData) {
                BusinessData businessData = (BusinessData) obj;
                JSONObject result = businessData.getData();

                if (result.getBoolean(BusinessData.RP_IsSuccess)) {
                    if (RegisterBusiness.ACT_RegisterSubmitPhone.equals(businessData.getActionName())) {
                        // When the channel name matches and the app id is "2" or "22", the
                        // registration is also reported to GameReportHelper; the next block does
                        // the same for TurboAgent with another channel name.
                        if("抖音".equals(AndroidUtil.getChannelName(BaseActivity.baseContext))&&("2".equals(BusiUtil.getAppId())||"22".equals(BusiUtil.getAppId()))){
                            GameReportHelper.onEventRegister("wechat",true);
                        }
                        if("快手".equals(AndroidUtil.getChannelName(BaseActivity.baseContext))&&("2".equals(BusiUtil.getAppId())||"22".equals(BusiUtil.getAppId()))){
                            TurboAgent.onRegister();
                        }
                        // Passed later to LoginUtil.executeLogin; it is set only on this path,
                        // straight after registration.
                        isShouldModPassword = true;
                        AndroidUtil.insertGrowingLog("10003");
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MT007");
                        // Registration succeeded, so log in at once with the plain number and the
                        // default password.
                        sendLoginRequest(phoneNum, defaultPassword);

                    } else if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
                        BalanceState = "";
                        // Records the method both for the login logic ("LastLoginType") and for
                        // the "last used" badge in updateLoginViews.
                        BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "OneKeyAccount");
                        AndroidUtil.insertGrowingLog("10007");
                        BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin"); //本地记录偏好登录方式
                        // Hands the successful login result over; phoneNum is trimmed before use.
                        LoginUtil.executeLogin(this, result, phoneNum.trim(), defaultPassword, isShouldModPassword);
                        CommonBusiness commonBusiness = new CommonBusiness(baseAct);
                        commonBusiness.savePageLog("MT005");
                    } else if (ACTION_CHECK_ACCOUNT_IS_EXIST.equals(businessData.getActionName())) {
                        try {
                            handleAccountState(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Shown for a failed result of any action, including the account check and the
                    // login.
                    sendMessageToActivity(result.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleAccountState(JSONObject data) throws Exception {
        // State 3 registers the number, 1 logs in, 2 offers a download; any other value does
        // nothing.
        int state = data.getJSONObject("Data").getInt("State");
        if (state == 3) {
            //未注册
            RegisterBusiness registerBusiness = new RegisterBusiness(baseAct);
            DesSecurity desSecurity = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            // Registers with the DES-encrypted number, and the same default password in both
            // password fields.
            registerBusiness.registerSubmitPhone(desSecurity.encrypt(phoneNum), "-1", defaultPassword, defaultPassword,
                    "", "", "", "", "");
        } else if (state == 1 || state == 2) {
            //已注册且版本在有效期，直接登录
            //已注册且版本已过期，提示用户更换版本
            if(state == 1){
            DesSecurity desSecurity = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            // Logs in with the encrypted number and an empty password.
            sendLoginRequest(desSecurity.encrypt(phoneNum), "");
            }else {
                // ProductVersion is read only in this branch, and the dialog's download button
                // uses it to choose the link.
                final int productVersion = data.getJSONObject("Data").getInt("ProductVersion");
                confirm(data.getString(BusinessData.RP_Message), "下载安装", "知道了", (dialogInterface, i)  -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = BusiUtil.isZHSMApp() ? Uri.parse("https://download-a.example/") : Uri.parse("https://download-b.example/");
                    // Version 51 overrides the link chosen by isZHSMApp.
                    if (productVersion == 51) {
                        contentUrl = Uri.parse("https://order-app.example/xiazai.html");
                    }
                    intent.setData(contentUrl);
                    startActivity(intent);
                }, null);
            }

        }
    }

    /**
     * Any JSONException from building the request is printed and no request goes out, so the
     * progress state depends on the caller.
     */
    public void sendLoginRequest(String phoneNum, String userPwd) {
        try {
            //获取本机识别码
            String deviceID = AndroidUtil.getDeviceId(this);
            loginBusiness.phoneLogin(phoneNum, userPwd, 1, deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出使用的说明
     */
    public void showUseTipDialog() {
        // Builds the agreement dialog on the shared baseAct. It cannot be cancelled by back or by
        // touching outside, so only its two buttons close it.
        LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
        //得到自定义对话框
        View myDialogView = inflater.inflate(R.layout.use_tip_dialog, null);
        //创建对话框
        final Dialog dialog = new Dialog(BaseActivity.baseAct, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(myDialogView);
        // 点击屏幕除 dialog之外的部分 dialog将不会消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        //设置提示文案内容
        TextView tipTextView1 = (TextView) myDialogView.findViewById(R.id.tv_btn_1);
        // The spans below cover the two bracketed titles. In this text, 《服务协议》 spans indices 13 to
        // 19 and 《隐私政策》 spans 20 to 26, each six characters with the brackets and an end-exclusive
        // bound.
        SpannableStringBuilder builder = new SpannableStringBuilder("请你务必审慎阅读、充分理解《服务协议》和《隐私政策》各条款，包括但不限于：为了向你提供软件服务，我们需要收集你的手机号、设备号等个人信息，来确认你的身份。");
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        builder.setSpan(foregroundColorSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each colour span is paired with a clickable span over the same range: the first opens
        // UseTipActivity and the second opens PrivacyActivity.
        builder.setSpan(foregroundColorSpan2, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, UseTipActivity.class);
                BaseActivity.baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);      //不设置下划线
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, PrivacyActivity.class);
                BaseActivity.baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);      //不设置下划线
            }
        };
        builder.setSpan(clickableSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpans would not fire.
        tipTextView1.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView1.setText(builder);

        TextView tipTextView2 = (TextView) myDialogView.findViewById(R.id.tv_btn_2);
        // In this shorter text the titles sit at 5 to 11 and 12 to 18.
        SpannableStringBuilder builder2 = new SpannableStringBuilder("你可以阅读《服务协议》和《隐私政策》了解详细信息。");
        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        builder2.setSpan(foregroundColorSpan, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(foregroundColorSpan2, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, UseTipActivity.class);
                BaseActivity.baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);      //不设置下划线
            }
        };
        ClickableSpan clickableSpan4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, PrivacyActivity.class);
                BaseActivity.baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);      //不设置下划线
            }
        };
        builder2.setSpan(clickableSpan3, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(clickableSpan4, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView2.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView2.setText(builder2);
        // 不同意按钮
        TextView alertBtnNo = (TextView) myDialogView.findViewById(R.id.alert_btn_no);
        // Declining opens the exit confirmation and closes this dialog.
        alertBtnNo.setOnClickListener(v -> {
            //不同意弹出对话框
            showExitConfirmDialog();
            dialog.dismiss();
        });

        // 同意按钮
        TextView alertBtnYes = (TextView) myDialogView.findViewById(R.id.alert_btn_yes);
        // Agreeing saves "IsAgree" and resumes the path chosen by registerFlow. The static isAgree
        // field is not set here, so phoneLogin's re-read is what notices the change.
        alertBtnYes.setOnClickListener(v -> {
            //本地记录
            BusiUtil.setSharedPreferencesValue(baseContext, "IsAgree", true);
            if (registerFlow) {
                goToRegister();
            } else {
                loginWithLocalPhone();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    private void handleBecomeDue(){

    }

    /**
     * Second chance after a decline: one button quits the app, the other saves agreement and
     * resumes the same path as the first dialog.
     */
    private void showExitConfirmDialog() {
        LayoutInflater inflater = BaseActivity.baseAct.getLayoutInflater();
        //得到自定义对话框
        View myDialogView = inflater.inflate(R.layout.use_confirm_dialog, null);
        //创建对话框
        final Dialog dialog = new Dialog(BaseActivity.baseAct, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(myDialogView);
        // 点击屏幕除 dialog之外的部分 dialog将不会消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // 不同意按钮
        TextView alertBtnNo = (TextView) myDialogView.findViewById(R.id.alert_btn_no);
        alertBtnNo.setOnClickListener(v -> {
            //退出app
            exitApp();
        });

        // 同意按钮
        TextView alertBtnYes = (TextView) myDialogView.findViewById(R.id.alert_btn_yes);
        alertBtnYes.setOnClickListener(v -> {
            //本地记录
            BusiUtil.setSharedPreferencesValue(baseContext, "IsAgree", true);
            //若同意 进入进行后续登录行为
            if (registerFlow) {
                goToRegister();
            } else {
                loginWithLocalPhone();
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Sends the user to the home screen, finishes each activity in BaseActivity.activityList, then
     * ends the process.
     */
    private void exitApp() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        BaseActivity.baseAct.startActivity(intent);


        for (int i = 0; i < BaseActivity.activityList.size(); i++) {
            BaseActivity.activityList.get(i).finish();
        }
        // Runs after the finish loop, so each tracked activity has finish() called before the
        // process stops.
        System.exit(0);
    }

}
