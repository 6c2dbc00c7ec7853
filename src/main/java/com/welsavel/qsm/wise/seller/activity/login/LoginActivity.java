/*
 * Drives the account login screen, from filling in saved credentials to opening the main screen.
 * onCreate inflates the layout and calls initViews, which wires listeners and fills the phone and
 * password from SharedPreferences keys built from the phone number; launch extras can then
 * override those values. A login tap runs requestLogin, which asks the server whether the name
 * exists; handleUserCheckResponse validates the input and calls loginBusiness.phoneLogin. Results
 * that arrive in handle either go to LoginUtil or count password failures, showing a captcha row
 * after three. A store-state result reaches startMainActivity, which writes the local user row,
 * then checkDeadLineAndEnter may show an expiry prompt before goMainPage routes onward and
 * finishes this screen.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidpush1.util.ViewTool;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.PushUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.ExchangeServiceDialog;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.app.core.views.JoYinScrollView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.appwidget.VerificationCode;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    // 全局静态变量
    public static boolean isPush = false;
    /**
     * Process-wide static state. In this class only isPush is read, in goMainPage, which resets
     * it; the other statics are neither read nor written here.
     */
    public static String curbranchid="";
    public static String cursobid="";
    public static boolean IsShowBalanceMessage = false;
    public static boolean IsCanEditData = true;
    public static boolean IsAutoProductRelate = false;
    public static String OnceBalanceTime = "";
    public static String LastBalanceDate = "";
    public static String IsOpenRedPacketed = "";
    public static boolean isLoginSyc = false;
    public static String registerdate = "";

    String tag = "LoginActivity";
    /**
     * SharedPreferences key parts; most are appended to a phone number. For example, phone "user1"
     * with phonePasswordKey gives the key "user1PhonePassword", and with contactLogoKey plus "_"
     * gives "user1_Circle_ContactLogo".
     */
    String contactCodeKey = "ContactCode";
    String userLoginNameKey = "UserLoginName";
    String passwordKey = "Password";
    String phonePasswordKey = "PhonePassword";
    String loginTypeKey = "LoginType";
    String contactLogoKey = "Circle_ContactLogo";
    String picPasswordSecurityKey = "PIC_PASSWORD_SECURITY";
    String phoneKey = "Phone";
    String rememberPhoneKey = "isRememberPhone";
    JoYinEditText etPassword = null;// 密码
    JoYinEditText etUserName = null;// 用户名
    ImageView ivRemember = null;// 记住密码
    /**
     * 记住手机号、密码
     */
    boolean isRemember = true;
    LoginBusiness loginBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Flipped on each tap of the eye icon in onPasswordToggleClick, which also picks the icon and
     * the input type from it.
     */
    private boolean passwordToggled = false;// 查看密码
    private AsyncImageLoader imageLoader;
    private CircleImageView ivLogo = null;
    /**
     * Grows in handle when a failure message contains 密码, and again for the unregistered-account
     * message; once it reaches 3 the captcha row is shown and handleUserCheckResponse starts
     * requiring a matching code.
     */
    private int passwordErrorCount = 0;// 登录密码错误次数
    /**
     * Created with the activity on the thread that builds it; used for the delayed scroll and for
     * posting the expiry dialog.
     */
    private Handler handler = new Handler();
    private JoYinScrollView scrollView;
    private LinearLayout llRememberPassword;

    private ImageView ivShowPassword;
    private ExchangeServiceDialog exchangeServiceDialog = null;
    /**
     * loginName and loginPassword are set just before phoneLogin is sent, so startMainActivity can
     * store the account that actually logged in, even if the fields change while the request is
     * pending.
     */
    private String loginName;
    private String loginPassword;// 手机密码
    private String deadLine;
    private boolean defaultFlag = true;
    /**
     * Set when the user picks "continue" in the expiry dialog; goMainPage then skips the PushType
     * routing branch and opens the plain main screen.
     */
    private boolean continueEntered = false;

    // 登录验证码（小写）
    private String verificationCode = "";

    private boolean extraFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any read of it during the base class setup already sees
        // false.
        mustLogin = false;
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The layout is inflated at the full screen pixel size, and its root scroll view is kept
        // so scrollToInput can move it later.
        scrollView = (JoYinScrollView) ViewTool.inflateLayoutPixels(this, R.layout.activity_login, dm.widthPixels, dm.heightPixels);
        // If initViews throws, the error is only logged and the screen stays with whatever views
        // were wired up before the failure.
        try {
            this.setContentView(scrollView);
            IsShowMenu = false;
            imageLoader = new AsyncImageLoader(LoginActivity.this, isHidePicture);
            initViews();
        } catch (Exception e1) {
            LogUtil.e(tag, e1.toString());
        }

        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        String ContactLogo = sp.getString(UserLoginInfo.getInstances().getUserLoginName() + "_" + contactLogoKey, "");
        if (ContactLogo.contains("http://")) {
            imageLoader.loadDrawableByPicasso(ivLogo, ContactLogo, R.drawable.icon_logo);
        }
    }

    /**
     * Order matters here: views and captcha first, then the saved phone and password, then launch
     * extras that override them, then the automatic login for a fresh registration, and last the
     * password watcher and the initial eye-icon state.
     */
    private void initViews() {
        // 是否是 忘记的方式进来的该页面
        boolean fromClickForget = getIntent().getBooleanExtra("isFromClickForget", false);
        // 查看密码
        ivShowPassword = findViewById(R.id.ivShowPassword);
        llRememberPassword = findViewById(R.id.ll_remember_password);
        exchangeServiceDialog = new ExchangeServiceDialog(LoginActivity.this);
        TitleBarView titleBarView = findViewById(R.id.titleBar);
        titleBarView.setTitle("添加账号");
        ImageView iv_veri = findViewById(R.id.veri_code);
        // The bitmap is created before getCode is read, so the stored code matches the image on
        // screen. It is kept in lowercase so the later comparison ignores case.
        iv_veri.setImageBitmap(VerificationCode.getInstance().createBitmap());
        iv_veri.setOnClickListener(v -> refreshVerificationCode(iv_veri, v));

        verificationCode = VerificationCode.getInstance().getCode().toLowerCase();

        TextView btn_forget = findViewById(R.id.btn_forget);
        btn_forget.setOnClickListener(v -> openForgetPassword(v));

        boolean break_open_from_registe = getIntent().getBooleanExtra("isRegister", false);
        String regis_phone = getIntent().getStringExtra("phoneNum");

        loginBusiness = new LoginBusiness(LoginActivity.this);
        saleAndStorageBusiness = new SaleAndStorageBusiness(LoginActivity.this);

        ivLogo = (CircleImageView) findViewById(R.id.iv_logo);
        ivLogo.setOnLongClickListener(v -> showExchangeDialog(v));
        SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);

        Bitmap map = AndroidUtil.getIcon(LoginActivity.this, this);
        ivLogo.setImageBitmap(map);

        this.etUserName = (JoYinEditText) this.findViewById(R.id.etUserName);
        this.etPassword = (JoYinEditText) this.findViewById(R.id.etPassword);
        this.etUserName.setOnTouchListener((v, event) -> onUserNameTouch(v, event));
        this.etPassword.setOnTouchListener((v, event) -> onPasswordTouch(v, event));

        // Emptying the user name also empties the password, so a saved password is never left
        // under a blank or different account.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    etPassword.setText("");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        JoYinEditText et_veri = findViewById(R.id.et_verification_code);
        et_veri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 查询本地用户库
        hasLocalUsers();
        // 记住的icon
        ivRemember = (ImageView) this.findViewById(R.id.btn_rember);

        // For a fresh registration, the new phone becomes the saved phone, its stored password is
        // blanked and IS_INIT is reset. Each commit writes to disk synchronously, one after
        // another.
        if (break_open_from_registe) {
            sp.edit().putString(phoneKey, regis_phone).commit();
            sp.edit().putString(regis_phone + phonePasswordKey, "").commit();
            sp.edit().putBoolean("IS_INIT", false).commit();
        }
        // 填充登录手机号密码
        etUserName.setText(sp.getString(phoneKey, ""));
        // Reads the password under the name that was just put in the field. If prefs hold
        // Phone="user1", this reads "user1PhonePassword", and "" when nothing is stored.
        etPassword.setText(sp.getString(etUserName.getText().toString() + phonePasswordKey, ""));
        // The remember flag is stored per phone, so switching accounts also switches whether a
        // password is filled.
        isRemember = sp.getBoolean(etUserName.getText().toString() + rememberPhoneKey, false);
        updateRememberIcon();

        llRememberPassword.setOnClickListener(v -> onRememberClick(v));

        // These launch flags are checked in the order shown, and only the first true one applies.
        // The forget-password and OtherUser checks below run afterwards and can still clear what
        // was filled here.
        boolean issecelct = getIntent().getBooleanExtra("IsFromSelectUser", false);
        boolean isFromSelectUserLogin = getIntent().getBooleanExtra("IsFromSelectUserLogin", false);
        boolean IsFromForgetPassword = getIntent().getBooleanExtra("IsFromForgetPassword", false);
        if (issecelct) {
            // The password is set before the user name here. The name watcher only clears the
            // password when the name is empty, so the filled password survives unless the stored
            // login name is empty.
            etPassword.setText(sp.getString(LocalUserInfo.getInstances(baseAct).getLoginName() + this.phonePasswordKey, ""));
            etUserName.setText(LocalUserInfo.getInstances(baseAct).getLoginName());
        } else if (isFromSelectUserLogin) {
            // Fills the password only when this account had remember on; otherwise it is blanked,
            // and the checkbox icon is synced to the flag.
            String phoneNum = LocalUserInfo.getInstances(baseAct).getLoginName();
            isRemember = sp.getBoolean(phoneNum + rememberPhoneKey, false);
            etUserName.setText(LocalUserInfo.getInstances(baseAct).getLoginName());
            if (isRemember) {
                String password = sp.getString(phoneNum + this.phonePasswordKey, "");
                etPassword.setText(password);
            } else {
                etPassword.setText("");
            }
            updateRememberIcon();
        } else if (IsFromForgetPassword) {
            etPassword.requestFocus();
        }
        // Coming from the forget link both clears the field and erases the stored password for the
        // current name, so the old password is not filled again on the next visit.
        if (fromClickForget) {
            etPassword.setText("");
            sp.edit().putString(etUserName.getText().toString() + this.phonePasswordKey, "").commit();
        }

        // Clearing the name also fires the name watcher, which clears the password a second time.
        if (getIntent().hasExtra("OtherUser")) {
            etPassword.setText("");
            etUserName.setText("");
        }
        TextView btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(v -> onLoginClick(v));
        ivShowPassword.setOnClickListener(v -> onPasswordToggleClick(v));

        // A registration launch supplies the new password and presses login at once, which runs
        // onLoginClick and requestLogin before the password watcher below is attached.
        if (break_open_from_registe) {
            etPassword.setText(getIntent().getStringExtra("password"));
            btn_login.performClick();
        }

        initPasswordWatcher();

        // Sets the starting eye-icon state, because the watcher attached above only reacts to
        // later text changes.
        if (etPassword.getText().toString().length() > 0) {
            ivShowPassword.setVisibility(View.VISIBLE);
        } else {
            ivShowPassword.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新登录验证码
     */
    private void refreshVerificationCode(ImageView iv_veri, View v) {
        // Makes a new image and rereads the code, so the previous code no longer matches in
        // handleUserCheckResponse.
        iv_veri.setImageBitmap(VerificationCode.getInstance().createBitmap());
        verificationCode = VerificationCode.getInstance().getCode().toLowerCase();
    }

    /**
     * 打开忘记密码页面
     */
    private void openForgetPassword(View v) {
        // Opens the forget-password screen by intent action; this screen stays on the stack.
        Intent intent = new Intent();
        intent.setAction(WiseActions.ForgetPasswordActivity_Action);
        startActivity(intent);
    }

    /**
     * Long-pressing the logo opens the exchange-service dialog and refreshes its check icons after
     * showing; returning false reports the long click as not consumed.
     */
    private boolean showExchangeDialog(View view) {
        exchangeServiceDialog.show();
        exchangeServiceDialog.setCheckIconState();
        return false;
    }

    /**
     * 用户名输入框触摸事件
     */
    private boolean onUserNameTouch(View v, MotionEvent event) {
        // Focusability is turned back on here because onRememberClick turns it off. The scroll is
        // scheduled on finger-up, and false is returned so the field still handles the touch and
        // opens the keyboard.
        etUserName.setFocusableInTouchMode(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scheduleScroll();
        }
        return false;
    }

    /**
     * 密码输入框触摸事件
     */
    private boolean onPasswordTouch(View v, MotionEvent event) {
        // Same as the user-name touch handler: focus is restored, a scroll is scheduled on
        // finger-up, and the touch is not consumed.
        etPassword.setFocusableInTouchMode(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            scheduleScroll();
        }
        return false;
    }

    /**
     * 记住密码点击事件
     */
    private void onRememberClick(View v) {
        // Both fields lose focusability and the keyboard is hidden so the tap on the remember row
        // does not leave the keyboard open. The touch handlers restore focusability on the next
        // tap into a field.
        etUserName.setFocusable(false);
        etPassword.setFocusable(false);
        hideKeyboard();
        // Sets the same two drawables as updateRememberIcon, directly for the new state.
        if (isRemember) {
            isRemember = false;
            ivRemember.setImageResource(R.drawable.un_checked);
        } else {
            isRemember = true;
            ivRemember.setImageResource(R.drawable.already_add_menu_icon);
        }
    }

    /**
     * 登录按钮点击事件
     */
    private void onLoginClick(View v) {
        // 设置登录标识为非登录体验
        login_flag = false;
        // 判断是否为系统重置
        if (BaseActivity.synError.contains("系统已重置")) {
            // A reset message in the shared sync-error text is cleared once, and
            // clearLoginUserInfo removes the stored login data for the typed name before logging
            // in again.
            BaseActivity.synError = "";
            // 清除表内 该用户登录信息
            clearLoginUserInfo(etUserName.getText().toString().trim());
        }
        requestLogin();
    }

    /**
     * 切换密码显示/隐藏
     */
    private void onPasswordToggleClick(View v) {
        // Switches between two raw input-type values and swaps the eye icon each tap;
        // passwordToggled records which of the two pairs is in use.
        if (passwordToggled) {
            passwordToggled = false;
            ivShowPassword.setImageResource(R.drawable.show_password);
            etPassword.setInputType(0x91);
        } else {
            passwordToggled = true;
            ivShowPassword.setImageResource(R.drawable.hide_password);
            etPassword.setInputType(0x81);
        }
    }

    /**
     * 处理到期提示并设置密码输入框监听
     */
    private void initPasswordWatcher() {
        // 判断用户信息是否过期
        if (getIntent().getBooleanExtra("HasBecomeDue", false)) {
            // Each expiry extra is removed after use, so later reads of this activity's intent no
            // longer see it. HasBecomeDue is dropped silently, IsBecomingDue runs the expiry check
            // at once (which may leave this screen), and ErrorMsg is shown as a long toast.
            getIntent().removeExtra("HasBecomeDue");
        } else if (getIntent().getBooleanExtra("IsBecomingDue", false)) {
            checkDeadLineAndEnter();
            getIntent().removeExtra("IsBecomingDue");
        } else if (getIntent().hasExtra("ErrorMsg")) {
            AndroidUtil.showToastMessage(this, getIntent().getStringExtra("ErrorMsg"), Toast.LENGTH_LONG);
            getIntent().removeExtra("ErrorMsg");
        }
        etPassword.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChange(v, hasFocus));

        // 密码的监听
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text, both the clear icon and the eye are shown; emptying the field hides
                // only the clear icon, and the eye is hidden later by the focus-loss handler.
                if (s.toString().length() > 0) {
                    etPassword.setClearIconVisible(true);
                    ivShowPassword.setVisibility(View.VISIBLE);
                } else {
                    etPassword.setClearIconVisible(false);
                }

            }
        });
    }

    /**
     * 密码输入框焦点变化处理
     */
    private void onPasswordFocusChange(View v, boolean hasFocus) {
        // While focused the eye is always visible, even on an empty field; after focus is lost it
        // stays visible only if there is text.
        if (hasFocus) {
            if (etPassword.getText().toString().length() > 0) {
                etPassword.setClearIconVisible(true);
            }
            ivShowPassword.setVisibility(View.VISIBLE);
        } else {
            etPassword.setClearIconVisible(false);

            if (etPassword.getText().toString().length() > 0) {
                ivShowPassword.setVisibility(View.VISIBLE);
            } else {
                ivShowPassword.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 查询是否有本地保存的用户信息
     */
    private boolean hasLocalUsers() {
        JSONArray array;
        try {
            // Any row at all gives true; a JSONException from the query is printed and treated as
            // no users.
            array = LoginUserDBHelper.queryJSONArray("select * from sys_local_user", null);
            if (array != null && array.length() >= 1) {
                return true;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return false;
    }

    /**
     * 更新记住密码图标
     */
    private void updateRememberIcon() {
        // Makes the checkbox image match isRemember after the flag is loaded from preferences.
        if (isRemember) {
            ivRemember.setImageResource(R.drawable.already_add_menu_icon);
        } else {
            ivRemember.setImageResource(R.drawable.un_checked);
        }
    }

    private void requestLogin() {
        new CheckNetTask().execute("");
        // Login stops with a toast when the application-wide connectivity flag is false; no
        // request is sent in that case.
        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(baseContext, "请检查网络后重试", Toast.LENGTH_LONG);
            return;
        }
        // One-element array so the success lambda can hand the trimmed password to
        // handleUserCheckResponse; a lambda can only capture effectively final locals.
        String[] password = {""};

        if (!login_flag) {
            // 调用用户名是否存在验证接口
            String userLoginName = etUserName.getText().toString().trim();
            JSONObject param = new JSONObject();
            try {
                param.put("UserLoginName", userLoginName);
                param.put("ProductVersion", BusiUtil.getProductType());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The success callback runs the activation and conflict checks and then the real
            // login; errors go to onCheckUserError, which does nothing, so a failed check leaves
            // the screen unchanged.
            AsyncRequestUtil.getInstance().request(
                    response -> handleUserCheckResponse(password, userLoginName, response),
                    response -> onCheckUserError(response), param, "User/Common/CheckUserLoginNameIsExist");
        }

    }

    /**
     * 处理用户存在性检查响应
     */
    private void handleUserCheckResponse(String[] password, String phoneNum, JSONObject responseData) throws JSONException {
        String content = "";

        // 检查账号是否激活，IsRoot 是否为根用户，不是 则需要提示
        if (responseData.getJSONObject("Data").has("UserStatus")
                && responseData.getJSONObject("Data").getInt("UserStatus") != 0) {
            // A non-zero UserStatus stops login with a dialog. The product word becomes "ERP" when
            // the product type is 51, root accounts (IsRoot 1) are told to open the service
            // themselves, and others get the admin's ContactCode in the message.
            String title = "进销存";
            if (51 == BusiUtil.getProductType()) {
                title = "ERP";
            }
            if (1 == responseData.getJSONObject("Data").getInt("IsRoot")) {
                content = "您的账号尚未开通示例云" + title + "，请前往示例云SCRM网页端进行开通。";
                BaseActivity.baseAct.alert(content, "开通示例云" + title + "后，系统将赠送你14天免费试用期。", "开通示例云" + title, "知道了",
                        (dialog, which) -> onRootDialogDismiss(dialog, which), 1);
            } else {
                String contactCode = responseData.getJSONObject("Data").getString("ContactCode");
                content = "您的账号尚未激活示例云" + title + "，请联系企业管理员（" + contactCode + "）进行激活。";
                BaseActivity.baseAct.alert(content, "", "激活示例云" + title, "知道了",
                        (dialog, which) -> onInactiveDialogDismiss(dialog, which), 1);
            }
            return;
        }

        // On an account conflict, login stops and a two-choice dialog opens CancleUserActivity
        // with CancleType 2 for one choice and 1 for the other.
        if (responseData.getJSONObject("Data").has("IsConflict")
                && responseData.getJSONObject("Data").getBoolean("IsConflict")) {
            confirm("你是样例通老客，又尝鲜注册了示例云。为了保证你软件运行正常及数据准确，你可以选择保留样例通的数据或示例云的数据，之后示例云与样例通将数据互通。",
                    "", "温馨提示", "保留样例通",
                    "保留示例云", (dialog, which) -> openCancelUserKeepFormer(responseData, dialog, which),
                    (dialog, which) -> openCancelUserKeepCurrent(responseData, dialog, which), 0);
            return;
        }

        // Local checks run only after the server check passes, in this order: empty name, empty
        // password, length under 6, then the captcha. For example, "12345" fails the length rule
        // and no request is sent.
        password[0] = etPassword.getText().toString().trim();
        String inputCode = ((EditText) findViewById(R.id.et_verification_code)).getText().toString();

        if (StringUtil.isStringEmpty(phoneNum)) {
            AndroidUtil.showToastMessage(this, "请输入用户名/手机号", Toast.LENGTH_LONG);
            return;
        }
        if (StringUtil.isStringEmpty(password[0])) {
            AndroidUtil.showToastMessage(this, "请输入密码", Toast.LENGTH_LONG);
            return;
        }
        if (password[0].length() < 6) {
            AndroidUtil.showToastMessage(this, "密码长度不符合规则", Toast.LENGTH_LONG);
            return;
        }
        // 登录密码错误超过3次,检查验证码是否正确，正确后再走登录接口
        if (passwordErrorCount >= 3) {
            if (StringUtil.isStringEmpty(inputCode)) {
                return;
            } else if (!inputCode.toLowerCase().equals(verificationCode)) {
                AndroidUtil.showToastMessage(this, "验证码错误", Toast.LENGTH_LONG);
                return;
            }
        }
        try {
            //登录时需要传入 手机唯一编号
            String unid = AndroidUtil.getDeviceId(LoginActivity.this);
            loginName = phoneNum.trim();
            loginPassword = password[0];
            loginBusiness.phoneLogin(phoneNum.trim(), password[0], 1,unid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the CancleType 2 intent with the conflict contact id and QSMUserId as ConflictUserId;
     * a missing key is just left out, and a JSON error still opens the screen with whatever was
     * added.
     */
    private void openCancelUserKeepFormer(JSONObject responseData, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(baseContext, CancleUserActivity.class);
        intent.putExtra("CancleType", 2);
        try {
            if (responseData.getJSONObject("Data").has("ConflictContactId")) {
                intent.putExtra("ConflictContactId", responseData.getJSONObject("Data").getString("ConflictContactId"));
            }
            if (responseData.getJSONObject("Data").has("QSMUserId")) {
                intent.putExtra("ConflictUserId", responseData.getJSONObject("Data").getString("QSMUserId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * Same as the other conflict choice, but with CancleType 1 and ZHSMUserId as the
     * ConflictUserId.
     */
    private void openCancelUserKeepCurrent(JSONObject responseData, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(baseContext, CancleUserActivity.class);
        intent.putExtra("CancleType", 1);
        try {
            if (responseData.getJSONObject("Data").has("ConflictContactId")) {
                intent.putExtra("ConflictContactId", responseData.getJSONObject("Data").getString("ConflictContactId"));
            }
            if (responseData.getJSONObject("Data").has("ZHSMUserId")) {
                intent.putExtra("ConflictUserId", responseData.getJSONObject("Data").getString("ZHSMUserId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * Receives BusinessData results and branches on success and action name. A successful phone
     * login resets the per-session flags and hands off to LoginUtil, with a demo or normal path
     * chosen by login_flag, or to the activation dialog. A store-state result continues to
     * startMainActivity. A failure either offers a client download or updates the password-failure
     * counter and shows the server message. Objects that are not BusinessData are ignored.
     */
    @Override
    public void handle(Object obj, MessageType type) {
        try {
            if (obj instanceof BusinessData) {
                BusinessData data = (BusinessData) obj;
                JSONObject result = data.getData();
                if (result.getBoolean(BusinessData.RP_IsSuccess)) {
                    if (LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())) {
                        // 判断是否需要提示修改密码
                        isShouldModPassword = false;
                        freeIsNeedShowAd = true;// 标记是否需要提示免费版广告
                        isShowOrderDeadArea = true;// 标记已提示启单限制提示
                        isSetWarehouse = 0;// 标记是否设置了默认仓库
                        isSetPayWay = 0;
                        // 清空推送使用属性值
                        PushUtil.PushType = 0;
                        PushUtil.Path = "";
                        if (login_flag) {
                            LoginUtil.executeDemoLogin(this, result, etUserName.getText().toString().trim(),
                                    etPassword.getText().toString().trim(), 0, 4);
                        } else {
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
                            // State 5 together with product type 51 shows the activation dialog,
                            // passing the IsRoot value, instead of finishing the login.
                            if (result.getJSONObject("Data").has("State")
                                    && 5 == result.getJSONObject("Data").getInt("State")
                                    && 51 == BusiUtil.getProductType()) {
                                showERPActiveDialog(result.getJSONObject("Data").getInt("IsRoot"),
                                        etUserName.getText().toString().trim(), false);
                            } else {
                                LoginUtil.executeLogin(this, result, etUserName.getText().toString().trim(),
                                        etPassword.getText().toString().trim(), false);
                            }
                        }
                    } else if (CommonBusiness.ACT_StoreReserve_GetSOBState.equals(data.getActionName())) {
                        getSOBState(data);
                    }
                } else {
                    // 客户端版本错误时提示下载安装
                    try {
                        // A ClientError key in Data makes the failure a client-version problem,
                        // and the dialog offers a download for the ProductVersion sent back.
                        if (result.has(BusinessData.PARAM_DATA) && result.getJSONObject(BusinessData.PARAM_DATA) != null
                                && result.getJSONObject(BusinessData.PARAM_DATA).has("ClientError")) {
                            int prodtype = result.getJSONObject("Data").getInt("ProductVersion");
                            confirm(result.getString(BusinessData.RP_Message), "下载安装", "知道了",
                                    (dialog, which) -> openDownloadPage(prodtype, dialog, which),
                                    (dialog, which) -> onUpdateDialogDismiss(dialog, which));
                        } else {
                            String msg = result.getString(BusinessData.RP_Message);
                            // && binds tighter than ||, so this reads: (not first login and local
                            // data exists) or the action is not the phone login or the server is
                            // reachable. Only when all three fail does the first-login branch
                            // below run.
                            if (!BusiUtil.isFirstTimeLogin(loginName) && JoyinWiseApplication.isHasLoalUserData() || !LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())
                                    || JoyinWiseApplication.isServer_can_connection()) {// 非第一次登陆
                                // During a registration launch, a failed phone login presses the
                                // login button again after 500 ms; each further failure schedules
                                // another retry.
                                if (getIntent().getBooleanExtra("isRegister", false)
                                        && LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())) {
                                    TextView tv_login = (TextView) findViewById(R.id.btn_login);
                                    tv_login.postDelayed(() -> triggerClick(tv_login), 500);
                                } else {
                                    // The captcha check runs before the unregistered case adds its
                                    // extra increment. From a count of 2, an unregistered reply
                                    // leaves the row hidden and moves the count to 3, so the row
                                    // appears on the next failure.
                                    if (result.getString(BusinessData.RP_Message).toString().contains("密码")) {
                                        passwordErrorCount++;
                                    }
                                    if (passwordErrorCount >= 3) {
                                        findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
                                        findViewById(R.id.btn_login).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
                                    }

                                    if (result.getString(BusinessData.RP_Message).toString().equals("该账号未注册，请先注册")) {
                                        AndroidUtil.showToastMessage(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_LONG);
                                        passwordErrorCount++;
                                        return;
                                    } else {
                                        // 错误信息提示
                                        AndroidUtil.showToastMessage(LoginActivity.this,
                                                result.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                                    }
                                }
                            } else {// 第一次登陆
                                // In the first-login branch, the four listed network messages and
                                // the offline-password message lead to a notice that the account
                                // has no local data and must log in online. Other messages are
                                // counted as above, but the unregistered case here adds no extra
                                // increment.
                                if (!msg.equals("连接服务器超时,请检查网络是否设置正常!") && !msg.equals("连接服务器失败,服务器无响应!")
                                        && !msg.equals("网络连接失败，请检查网络设置!") && !msg.equals("您的网络目前不稳定,请重试!")
                                        && !msg.contains("密码验证失败,或选择联网后重试")) {
                                    if (result.getString(BusinessData.RP_Message).toString().contains("密码")) {
                                        passwordErrorCount++;
                                    }
                                    if (passwordErrorCount >= 3) {
                                        findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.btn_login))
                                                .setTextColor(getResources().getColor(R.color.about_value));
                                        findViewById(R.id.btn_login).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
                                    }
                                    if (result.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
                                        AndroidUtil.showToastMessage(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_LONG);
                                        return;
                                    } else {
                                        // 错误信息提示
                                        AndroidUtil.showToastMessage(LoginActivity.this,
                                                result.getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                                    }
                                } else {
                                    alert("您的账户当前没有数据，请于联网状态下登录。", "温馨提示", "知道了", null, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the failure handling, such as a missing Data key, falls
                        // back to the same counting and toast. A JSONException thrown here is
                        // caught by the outer handler.
                        if (result.getString(BusinessData.RP_Message).contains("密码")) {
                            passwordErrorCount++;
                        }
                        if (passwordErrorCount >= 3) {
                            findViewById(R.id.ll_verification_code).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.btn_login)).setTextColor(getResources().getColor(R.color.about_value));
                            findViewById(R.id.btn_login).setBackground(getResources().getDrawable(R.color.main_menu_bg_top));
                        }
                        if (result.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
                            AndroidUtil.showToastMessage(LoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_LONG);
                            passwordErrorCount++;
                            return;
                        } else {
                            // 错误信息提示
                            AndroidUtil.showToastMessage(LoginActivity.this, result.getString(BusinessData.RP_Message),
                                    Toast.LENGTH_LONG);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a download page by app flavour from BusiUtil.isZHSMApp, and product type 51 overrides
     * that choice; the page opens in whatever app handles VIEW for the link.
     */
    private void openDownloadPage(int prodtype, DialogInterface dialog, int i) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri;
        if (BusiUtil.isZHSMApp()) {
            uri = Uri.parse("https://download-a.example/");
        } else {
            uri = Uri.parse("https://download-b.example/");
        }

        if (prodtype == 51) {
            uri = Uri.parse("https://erp-download.example/xiazai.html");
        }
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Static so the delayed lambda holds only the button view.
     */
    private static void triggerClick(TextView tv_login) {
        tv_login.performClick();
    }

    /**
     * Stores the store-state value from Data into the inherited state field, then continues the
     * login through startMainActivity.
     */
    public void getSOBState(BusinessData data) throws JSONException {
        state = data.getData().getInt(BusinessData.PARAM_DATA);
        startMainActivity();
    }

    /**
     * 主页面init
     */
    public void startMainActivity() {
        //记录当前登录成功的方式
        UserLoginInfo.getInstances().setLoginFlag(login_flag);
        // Demo logins skip the local account record and go straight to the expiry check below.
        if (!login_flag) {
            // 本地登录信息处理
            String selectSql = "select * from sys_local_user where login_name = '" + loginName.trim().replace("'", "''") + "'";

            LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
            LocalUserInfo.getInstances(baseAct).setLoginName(loginName.trim());
            LocalUserInfo.getInstances(baseAct).setDeadLine(deadLine);
            LocalUserInfo.getInstances(baseAct).setLoginPassword(loginPassword, null);
            // 设置其他用户为非上次登录账户
            String updateSql = "update sys_local_user set is_last_login=0";
            LoginUserDBHelper.exeSQL(updateSql);
            try {

                JSONObject exists = LoginUserDBHelper.queryJSONObject(selectSql, null);
                // 设置类型为通用密码
                LocalUserInfo.getInstances(baseAct).setPwdType(1);
                // 本地账户未存在创建
                String actionSql = "";
                // No existing row means a new UUID id and an insert; otherwise the row is updated
                // by its id. The row is then read back into the singleton so it matches what was
                // stored.
                if (exists == null) {
                    LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
                    actionSql = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(), "sys_local_user");
                }
                // 已存在进行更新
                else {
                    actionSql = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(), "sys_local_user", "id");
                }
                LoginUserDBHelper.exeSQL(actionSql);

                LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(selectSql, null));

                //判断是否需要添加字段
                List<String> sqlList = new LinkedList<>();
                String escapedUserName = String.valueOf(UserLoginInfo.getInstances().getUserLoginName()).replace("'", "''");
                JSONObject cus_basic_local_info = LoginUserDBHelper.queryJSONObject(
                        "select * from sys_local_user where login_name = '" + escapedUserName + "'", null);
                if (cus_basic_local_info != null && !cus_basic_local_info.has("IsShowTip")) {
                    sqlList.add("alter table sys_local_user add IsShowTip int ");
                    sqlList.add("update sys_local_user set IsShowTip=1 where login_name = '" + escapedUserName + "'");
                }
                if (cus_basic_local_info != null && !cus_basic_local_info.has("IsShowTabTip")) {
                    sqlList.add("alter table sys_local_user add IsShowTabTip int ");
                    sqlList.add("update sys_local_user set IsShowTabTip=1 where login_name = '" + escapedUserName + "'");
                }
                LoginUserDBHelper.exeSQLList(sqlList);


            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Runs for both demo and normal logins, and also when any of the local-record steps above
        // throws.
        checkDeadLineAndEnter();
    }

    /**
     * 检查有效期并进入
     */
    private void checkDeadLineAndEnter() {
        // The prompt appears only for paid accounts that are not channel clients, whose product
        // type is not 3 and that are not already expired, with a deadline on or before today plus
        // COUNTDOWN_DAY days. With a 7-day window, a deadline 5 days away prompts and one 10 days
        // away goes straight in.
        if (!UserLoginInfo.getInstances().getIsDZChannelClient() && 3 != BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsPay()
                && !UserLoginInfo.getInstances().getIsDeadLine() && (DateUtil.parseDateStrToDate(UserLoginInfo.getInstances().getDeadLineDate())
                .compareTo(DateUtil.addDay(new Date(), APPConstants.COUNTDOWN_DAY)) <= 0)) {
            String deadline = UserLoginInfo.getInstances().getDeadLineDate();
            // Posted through the handler so the dialog opens after the current work on this thread
            // finishes.
            handler.post(() -> showDeadLineDialog(deadline));
        } else {
            goMainPage();
        }
    }

    private void showDeadLineDialog(String deadline) {
        // "Go pay" opens ProductPayActivity and leaves this screen open; "continue" marks
        // continueEntered and proceeds to the main screen.
        confirm("当前账户将于\"" + deadline + "\" 到期，是否现在前去缴费?", "去缴费", "继续进入",
                (dialog, which) -> openProductPay(dialog, which),
                (dialog, which) -> continueToMain(dialog, which));
    }

    private void openProductPay(DialogInterface dialog, int i) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, ProductPayActivity.class);
        startActivity(intent);
    }

    private void continueToMain(DialogInterface dialog, int i) {
        continueEntered = true;
        goMainPage();
    }

    private static void onCheckUserError(JSONObject error) throws JSONException {
    }

    private static void onUpdateDialogDismiss(DialogInterface dialog, int which) {
    }

    private static void onInactiveDialogDismiss(DialogInterface dialog, int which) {
    }

    private static void onRootDialogDismiss(DialogInterface dialog, int which) {
    }

    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only a result for request code 100 and result code 3 that carries IsFromSelectUserLogin
        // reloads the selected account's logo, name, password and remember icon.
        if (arg2 != null && arg0 == 100 && arg1 == 3 && arg2.getBooleanExtra("IsFromSelectUserLogin", false)) {
            String phoneNum = LocalUserInfo.getInstances(baseAct).getLoginName();
            SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            isRemember = sp.getBoolean(phoneNum + this.rememberPhoneKey, false);

            String ContactLogo = sp.getString(phoneNum + "_" + contactLogoKey, "");
            if (ContactLogo.contains("http://")) {
                imageLoader.loadDrawableByPicasso(ivLogo, ContactLogo, R.drawable.icon_logo);
            } else {
                // Without a stored http logo URL the default icon resource is shown, so the
                // previous account's logo does not stay on screen.
                @SuppressWarnings("deprecation")
                Drawable drawableResource = getResources().getDrawable(R.drawable.icon_logo);
                ivLogo.setImageDrawable(drawableResource);
            }

            etUserName.setText(LocalUserInfo.getInstances(baseAct).getLoginName());
            if (isRemember) {
                String password = sp.getString(phoneNum + this.phonePasswordKey, "");
                etPassword.setText(password);
            } else {
                etPassword.setText("");
            }
            updateRememberIcon();
        }
    }

    /**
     * Chooses the next screen and clears this one. The order is: a push report (when the IsPush
     * extra or flag is set), then a PushType sale report unless continueEntered, then the plain
     * main screen. Afterwards the typed password is saved to the login singleton, this activity
     * finishes, the logout flag is cleared and both web-view singletons are cleared and created
     * again.
     */
    public void goMainPage() {
        Intent intent = new Intent();
        if (getIntent().hasExtra("IsPush") || isPush) {
            isPush = false;
            // Without view permission on the menu for type 405, the user gets a toast and the
            // Main_Menu_Class screen instead of the report.
            if (!BusiUtil.getPermByMenuId(AndroidUtil.getMenuIdByType(405), BusiUtil.PERM_VIEW)) {
                AndroidUtil.showToastMessage(LoginActivity.this, "对不起，您无查看经营状况报告的权限", Toast.LENGTH_LONG);
                intent.setClass(LoginActivity.this, Main_Menu_Class);
            } else {
                intent.setAction(WiseActions.Report_Action);
                intent.putExtra("Type", 408);
                intent.putExtra("IsPush", true);
            }
        } else if (getIntent().hasExtra("PushType") && !continueEntered) {
            // Forwards the push report extras from this activity's intent unchanged, adding a
            // fixed SaleType 2 and ReportType 0.
            intent.putExtra("SaleType", 2);
            intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
            intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
            intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
            intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
            intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
            intent.putExtra("ReportType", 0);
            intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
            intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
            intent.putExtra("Productversion", getIntent().getStringExtra("Productversion"));
            intent.setClass(LoginActivity.this, MainWithFragmentsActivity.class);
        } else
            intent.setClass(LoginActivity.this, MainWithFragmentsActivity.class);
        UserLoginInfo.getInstances().setUserPassword(etPassword.getText().toString());
        // Tells the next screen whether this was a demo login.
        intent.putExtra("Is_show", login_flag);
        isLogin = true;
        startActivity(intent);
        finish();
        AndroidUtil.setIsLogout(LoginActivity.this, false);
        YYWebView.clear();
        YYWebView.getInstance(baseContext);
        YYOtherWebView.clear();
        YYOtherWebView.getInstance(baseContext);
    }

    /**
     * 延迟滚动处理,确保键盘弹出后再滚动
     */
    private void scheduleScroll() {
        // The 300 ms delay gives the keyboard time to appear before scrollToInput measures and
        // scrolls.
        handler.postDelayed(() -> scrollToInput(), 300);
    }

    /**
     * 执行滚动,使输入框显示在键盘上方
     */
    private void scrollToInput() {
        // The target y is the scroll view height minus the user-name field height minus 200dp.
        // With a 1600 px view, a 120 px field and 200dp converting to 600 px, it scrolls to (200,
        // 880).
        int distance = AndroidUtil.dip2px(this, 200);
        scrollView.scrollTo(200, scrollView.getHeight() - findViewById(R.id.etUserName).getHeight() - distance);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Uses the user-name field's window token, which hides the keyboard for this window
        // whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
        }
    }
}
