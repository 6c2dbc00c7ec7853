/*
 * Runs a login screen where the user types or picks an account, and decides from saved preferences
 * and server replies whether to log in directly, ask for a password, start registration or show a
 * notice. Saved accounts are read from the sys_local_user table into listData and shown in a
 * SpinerPopWindow drop-down. Picking a row loads that account's saved password and WeChat union id
 * and calls startLogin. Requests go out through LoginBusiness and RegisterBusiness. Replies return
 * to handle(), which dispatches on action name and success flag to handleCheckAccount,
 * handleWxLogin, handleLoginFailure or LoginUtil. The phone/password/wxUnionId fields,
 * loginInProgress and BaseActivity.login_flag are shared between the request side and handle;
 * WeChat authorization, demo login, EventBus login and a test-build environment overlay feed the
 * same reply path.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.appwidget.SpinerPopWindow;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;
import com.welsavel.qsm.wise.seller.views.ContentPad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信/手机号登录/注册页面
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the login name. Its text is compared with phone to decide whether the saved
     * credentials apply to this attempt.
     */
    private JoYinEditText accountInput;
    /**
     * Clickable only while accountInput has text; the text watcher in initAccountInput toggles it.
     */
    private TextView registerButton;

    /**
     * phone is the login name whose saved password and union id are loaded. startLogin uses them
     * only when the typed name equals it.
     */
    private String phone;
    private String password;
    private String wxUnionId;
    private ContentPad contentPad;
    private View contentPadView;
    /**
     * True once contentPadView has been added to the window manager. onDestroy removes the view
     * only in that case, and showEnvironmentPad then just makes it visible instead of adding it
     * again.
     */
    private boolean padShown;

    public static String Push_RegisterId = "";

    /**
     * Trimmed input captured at each startLogin and openPasswordInput. handle compares it with
     * phone on a failed login and passes it to LoginUtil on success.
     */
    private String loginName;
    /**
     * Set only when startLogin sends a saved password without a union id. Otherwise it keeps its
     * earlier value (null at first), and that is what LoginUtil receives on success.
     */
    private String pendingPassword;
    private SpinerPopWindow<String> accountPopWindow;
    /**
     * Each saved account becomes one map here, followed by a final hint row that has only
     * login_name. onItemClick ignores that row, and setDelectClick treats size 1 as "no accounts
     * left".
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>(); // 选择框列表
    /**
     * Column names copied from each query row into the listData maps.
     */
    public List<String> listItemKey = new ArrayList<String>();

    /**
     * Stops a second phoneLogin from startLogin until a reply arrives; handle clears it on
     * check-account and phone-login replies.
     */
    private boolean loginInProgress = false;
    private PopupWindow.OnDismissListener popupDismissListener = this::onPopupDismissed;
    /**
     * True while the current attempt came from the drop-down. The failure paths then show "account
     * can no longer log in" instead of the generic message, and reset it.
     */
    private boolean fromAccountSelect = false;

    /**
     * Undoes what showAccountList changed, whether the list closes by a pick, a delete or a tap
     * outside.
     */
    private void onPopupDismissed() {
        findViewById(R.id.tv_login_register).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);
    }

    /**
     * Loads the chosen row's stored record into LocalUserInfo, fills in its saved credentials and
     * starts a login at once, without a tap on the button.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View v, int position,
                                long id) {

            // The last row is the hint row, which has no id. Returning here keeps the list open
            // and avoids reading a null id.
            if (position == listData.size() - 1) { // 最后一个
                return;
            }
            accountPopWindow.dismiss();

            findViewById(R.id.tv_login_register).setVisibility(View.VISIBLE);


            final String sql = "select * from sys_local_user where id = '" + listData.get(position).get("id").toString() + "'";
            // The full stored record for this id becomes the current local login info; a JSON
            // error is only printed and the login still proceeds.
            try {
                // 取用户名
                LocalUserInfo.getInstances(BaseActivity.baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(sql, null));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferences preferences = getSharedPreferences(
                    APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            // Preference keys are prefixed with the login name: for "user1" the keys are
            // "user1PhonePassword" and "user1WXUnionId". A missing key yields "", which startLogin
            // treats as absent.
            phone = listData.get(position).get("login_name").toString();
            password = preferences.getString(phone + "PhonePassword",
                    "");
            wxUnionId = preferences.getString(phone + "WXUnionId", "");
            accountInput.setText(listData.get(position).get("login_name").toString());
            ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);

            // Must be set before startLogin so that a failure reply is reported as an unusable
            // saved account.
            fromAccountSelect = true;
            startLogin();
        }
    };

    private String unionId = null;

    /**
     * Returns to LoginSelectActivity with a slide-back animation only when the launching intent
     * carried "backToLoginSelect"; in every case this screen finishes.
     */
    private void onBackClick(View view) {
        if (getIntent().hasExtra("backToLoginSelect")) {
            // 启动登陆界面
            Intent toLoginSelect = new Intent(this, LoginSelectActivity.class);
            startActivity(toLoginSelect);
            // 覆盖动画
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        finish();
    }

    private void onEnvironmentClick(View view) {
        showEnvironmentPad();
    }

    private void onDemoClick(View view) {
        demoLogin(view);
    }

    private void showAccountList(View v) {
        // Hidden while the list shows; onPopupDismissed makes it visible again. The list is sized
        // to the phone row's width and anchored under it.
        findViewById(R.id.tv_login_register).setVisibility(View.GONE);
        accountPopWindow.setWidth(findViewById(R.id.ll_phone).getWidth());
        accountPopWindow.showAsDropDown(findViewById(R.id.ll_phone));
        ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_up);
    }

    /**
     * After confirmation, deletes the stored account with this id and removes listData at
     * position. The caller must pass an id and position that belong to the same row.
     */
    public void setDelectClick(final String id, final int position) {

        confirm("确认删除以下账号吗？",
                "删除", "取消", (dialog, which) -> {
                    // If the deleted account is the one in the input, clear the input so it cannot
                    // be used for login.
                    if (listData.get(position).get("login_name").toString().equals(accountInput.getText().toString())) {
                        accountInput.setText("");
                    }

                    // 删掉对应账号
                    LoginUserDBHelper.exeSQL("delete  from sys_local_user where id='" + id + "'");
                    // 删除下面拉出来的列表
                    listData.remove(position);
                    // 处理界面
                    if (listData.size() == 1) {
                        // 收起下面的下拉列表
                        accountPopWindow.dismiss();
                        // Only the hint row remains, so the list closes, the input is cleared and
                        // the arrow is hidden, as loadLocalAccounts does when no accounts are
                        // saved.
                        findViewById(R.id.tv_login_register).setVisibility(View.VISIBLE);
                        accountInput.setText("");
                        findViewById(R.id.more_account).setVisibility(View.GONE);
                    } else {
                        // 刷新
                        accountPopWindow.getmAdapter().notifyDataSetChanged();
                    }

                }, (dialog, which) -> dialog.dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up views. initViews builds
        // the popup over listData before initPage fills it. EventBus registration comes last.
        super.onCreate(savedInstanceState);

        new CommonBusiness(baseAct).savePageLog("MP002");

        // 动态申请读取，读取手机状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If either permission is missing, both are requested together with request code 200.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        200);
            }
        }

        // Reports privacy-policy consent to MobSDK before any ShareSDK use in wxLogin.
        MobSDK.submitPolicyGrantResult(true, null);

        setContentView(R.layout.activity_login_register);

        initViews();
        initPage();

        // Lets login(LoginEvent) receive posted events until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the stored product-type value every time this screen returns to the foreground.
        BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.ProductType_Key, "");
    }

    @Override
    public void onDestroy() {
        // The overlay lives in the window manager, not in this layout, so it must be removed
        // explicitly before the activity goes away.
        if (padShown) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(contentPadView);
            padShown = false;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 加载本地账号
    private void initPage() {
        // initListItemKey appends keys on every call, so initPage is meant to run once, from
        // onCreate.
        initListItemKey();
        loadLocalAccounts();
    }

    private void loadLocalAccounts() {

        // Cleared first so a reload does not duplicate rows.
        listData.clear();
        try {

            // The subquery keeps only the highest id per login_name, so an account saved several
            // times appears once, newest update first.
            String sql = "SELECT distinct login_name,id,login_password,is_last_login" +
                    " FROM sys_local_user " +
                    "WHERE id IN (SELECT MAX(id) mid FROM sys_local_user  GROUP BY login_name)" +
                    " ORDER BY updateDate desc";

            JSONArray array = LoginUserDBHelper.queryJSONArray(sql, null);
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (String key : listItemKey) {
                    if (array.getJSONObject(i).has(key)) {
                        Object value = array.getJSONObject(i).get(key);
                        // A JSON null reads back as an object whose string form is "null"; it is
                        // stored as "" so the list shows a blank.
                        if (value == null || "null".equals(value.toString())) {
                            map.put(key, "");
                        } else {
                            map.put(key, value);
                        }
                    }
                }
                listData.add(map);
            }
            // The hint row is always appended last, even when the query returns nothing.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login_name", "可在产品内侧边栏中直接切换账号");

            listData.add(map);

            // Size 1 means only the hint row, so the drop-down arrow is hidden.
            if (listData.size() <= 1) {
                findViewById(R.id.more_account).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给list加入key
     */
    public void initListItemKey() {
        listItemKey.add("id");
        listItemKey.add("login_name");
        listItemKey.add("login_password");
        listItemKey.add("is_last_login");
    }

    private void initViews() {
        // 背景色
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.main_layout);
        // Uses the same colour resource as the status bar in setSystemBarStyle.
        linearLayout.setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));

        initRegisterButton();
        initAccountInput();

        // This listener is replaced a few lines below by showAccountList, so onClick never
        // receives more_account.
        findViewById(R.id.more_account).setOnClickListener(this);
        // Built over listData; setDelectClick refreshes its adapter after removing rows.
        accountPopWindow = new SpinerPopWindow<String>(this, listData, accountItemClickListener);
        accountPopWindow.setOnDismissListener(popupDismissListener);
        findViewById(R.id.more_account).setOnClickListener(this::showAccountList);
        findViewById(R.id.rl_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_change_envi).setOnClickListener(this::onEnvironmentClick);

        // The test area with the environment switch and demo login is shown only when
        // LogUtil.isReal() is false.
        if (!LogUtil.isReal()) {
            findViewById(R.id.ll_test_area).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.tv_demo_login).setOnClickListener(this::onDemoClick);
    }

    @Override
    public void setSystemBarStyle() {

        super.setSystemBarStyle();

        // On API 21+ the status bar takes the page background colour. setSystemUiVisibility
        // replaces any earlier flags with just the light navigation bar flag.
        if (Build.VERSION.SDK_INT >= 21) {
            // 状态栏跟原生保持一致
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(BusiUtil.getBgRes()));
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    // 快速体验
    public void demoLogin(View view) {

        // 统计
        new CommonBusiness(baseAct).savePageLog("MB00202");

        // 检测网络
        CheckNetTask checkNetTask = new CheckNetTask();
        // The network check runs asynchronously and is not awaited; the login below does not
        // depend on its result.
        checkNetTask.execute("");

        // The flag routes a successful reply in handle to LoginUtil.executeDemoLogin. startLogin
        // and wxLogin clear it.
        login_flag = true;// 快速体验
        // Product type 3 logs in straight away with a fixed entry of DemoAccountConstant. Other
        // types go through trade selection first.
        if (3 == BusiUtil.getProductType()) {
            demoAccount = DemoAccountConstant.DEMO_ACCOUNTS[3][0][4];
            demoPassword = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[3][0][4];

            sendLoginRequest(demoAccount, demoPassword);
        } else {
            SelectTradeForRegisterActivity.launchActivityForDemo(this);
        }

        // 增加成长日志
        AndroidUtil.insertGrowingLog("10008");
    }

    private String demoAccount;
    private String demoPassword;

    /**
     * 初始化注册按钮
     */
    private void initRegisterButton() {
        registerButton = (TextView) findViewById(R.id.tv_login_register);

        registerButton.setOnClickListener(this);

        // Starts disabled; the watcher below enables it as soon as the input has text.
        registerButton.setClickable(false);

    }

    /**
     * 初始化输入框
     */
    private void initAccountInput() {
        accountInput = (JoYinEditText) findViewById(R.id.et_account);

        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Enabled text is opaque white; disabled text is white with 0x66 alpha, about 40%
                // opacity.
                if (s.toString().length() > 0) {
                    registerButton.setClickable(true);
                    registerButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    registerButton.setClickable(false);
                    registerButton.setTextColor(Color.parseColor("#66FFFFFF"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SharedPreferences preferences = getSharedPreferences(
                APPConstants.SharedPreferences_URL, MODE_PRIVATE);
        // "Phone" holds the last used login name, which also prefixes the keys of its saved
        // password and union id.
        phone = preferences.getString("Phone", "");
        password = preferences.getString(phone + "PhonePassword",
                "");
        wxUnionId = preferences.getString(phone + "WXUnionId", "");

        // The watcher is already attached, so restoring a saved name here also enables the login
        // button.
        accountInput.setText(phone);
    }

    @Override
    public void onClick(View v) {
        // Only the login button reaches this switch; more_account uses showAccountList instead.
        switch (v.getId()) {
            case R.id.tv_login_register: // 登录
                new CommonBusiness(baseAct).savePageLog("MB00203");

                startLogin();

                break;
            default:
                break;
        }
    }

    /**
     * 开始登陆
     */
    private void startLogin() {
        // Clears the demo flag so a success reply goes to the normal login path rather than the
        // demo path.
        login_flag = false;

        loginName = accountInput.getText().toString().trim();

        LoginBusiness loginBusiness = new LoginBusiness(this);

        // Saved credentials are used only for the saved name and only while the server is
        // reachable. For example, with phone "user1", typing "user2", or typing "user1" while
        // offline, both fall to checkAccountIsExist.
        if(phone.equals(loginName) && JoyinWiseApplication.isServer_can_connection()) {
            String ua = AndroidUtil.getDeviceId(this);
            try {
                if (StringUtil.isStringNotEmpty(wxUnionId) && StringUtil.isStringNotEmpty(password)) {
                    // 微信登陆
                    if (!loginInProgress) {
                        loginInProgress = true;
                        // The flag is set before the call in this branch and after it in the next;
                        // either way, repeated taps send nothing until handle clears it.
                        loginBusiness.phoneLogin(loginName, password, 1, ua, wxUnionId);
                    }
                } else if (StringUtil.isStringNotEmpty(password)) {
                    // 手机号登陆
                    pendingPassword = password;
                    if (!loginInProgress) {
                        loginBusiness.phoneLogin(loginName, password, 1, ua);
                        loginInProgress = true;
                    }
                } else {
                    // 检查账号状态
                    loginBusiness.checkAccountIsExist(loginName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loginBusiness.checkAccountIsExist(loginName);
        }
    }

    private void openPasswordInput() {
        // Refreshes loginName from the input so the password screen and later reply handling use
        // the same name.
        loginName = accountInput.getText().toString().trim();
        InputPasswordActivity.launchActivityForLogin(this, loginName);
    }

    // 获取注册验证码成功，跳转到获取验证码页面
    private void goRegister(String uuid) {
        // uuid is passed through unchanged; handle calls this with "".
        String accountNum = accountInput.getText().toString().trim();
        // 手机号登录注册
        if (CommonUtil.checkMobileNum(accountNum)) {

            // 跳转到输入验证码页面
            VerificationCodeActivity.launchActivityForRegister(this, accountNum, uuid);

        } else {
            alert("用户名输入错误，请重新输入，或使用微信/手机号注册新用户。");
        }
    }

    private void showEnvironmentPad() {
        // The overlay and its two buttons are built once and reused on later calls.
        if (contentPad == null) {
            contentPad = new ContentPad(this);
            contentPad.addButton("测试环境", R.drawable.selector_bg_login_popup_window, this::switchToTestEnv, R.color.pin_normal);
            contentPad.addButton("生产环境", R.drawable.selector_bg_login_popup_window, this::switchToProdEnv, R.color.pin_normal);

            contentPadView = contentPad.setupForLogin();
            contentPad.setOutsideTouchEnable(true);
        }

        // The first call adds the view to the window; later calls only make it visible again after
        // contentPad.hidden().
        if (padShown) {
            runOnUiThread(this::showPad);
        } else {
            runOnUiThread(this::addPadToWindow);
        }
    }

    private void switchToTestEnv(View v) {
        // Re-initialises APPConstants with the protocol and server address from resources, then
        // hides the overlay and reports the result.
        APPConstants.init(baseContext.getResources().getString(R.string.server_protocol), baseContext.getResources().getString(R.string.http_server_ip));
        contentPad.hidden();
        showEnvironmentToast();
    }

    private void switchToProdEnv(View v) {
        // Same as switchToTestEnv, but with a fixed production host.
        APPConstants.init(baseContext.getResources().getString(R.string.server_protocol), "api3.brand-a.example");
        contentPad.hidden();
        showEnvironmentToast();
    }

    private void showPad() {
        contentPadView.setVisibility(View.VISIBLE);
    }

    private void addPadToWindow() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full-size application panel at the bottom. FLAG_NOT_FOCUSABLE keeps input focus with the
        // activity underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Alpha 140 of 255 leaves the panel background about 55% opaque.
        contentPadView.findViewById(R.id.contentpdpanel).getBackground().setAlpha(140);

        windowManager.addView(contentPadView, params);

        padShown = true;
    }

    private void showEnvironmentToast() {
        // The label depends only on whether the current server address contains a fixed host
        // fragment, not on which button was pressed.
        AndroidUtil.showToast(APPConstants.HTTP_SERVER_IP.indexOf("brand-c.example") > -1
                ? "生产环境" : "测试环境");
    }

    /**
     * Sends a phone login with the device id. It does not touch loginInProgress, loginName or
     * pendingPassword, so success handling uses whatever startLogin last stored. The demo login
     * and LoginEvent paths use it.
     */
    public void sendLoginRequest(String account, String accountPassword) {
        try {
            String deviceId = AndroidUtil.getDeviceId(this);
            new LoginBusiness(this).phoneLogin(account, accountPassword, 1, deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        // Any JSONException from a missing key is caught here and printed, so flags set on that
        // path keep their values.
        try {
            if (object instanceof BusinessData) {
                final BusinessData data = (BusinessData) object;

                // 服务器返回的结果
                JSONObject resultJsonObject = data.getData();

                if (resultJsonObject.getBoolean(BusinessData.RP_IsSuccess)) {

                    // 获取用户当前状态
                    if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(data.getActionName())) {

                        // Cleared before dispatch so the next attempt can send again.
                        loginInProgress = false;
                        handleCheckAccount(resultJsonObject);

                    }
                    // 获取注册验证码
                    else if (RegisterBusiness.ACT_RegisterYzm.equals(data
                            .getActionName())) {

                        AndroidUtil.insertGrowingLog("10001");

                        // A successful registration-code request moves to code entry for the
                        // current input.
                        goRegister("");

                    }
                    // 登陆
                    else if (LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())) {
                        // A conflict is reported inside Data. Each dialog button opens the
                        // account-cancel screen with different extras, and no login is completed
                        // on this path.
                        if (resultJsonObject.getJSONObject("Data").has("IsConflict")
                                && resultJsonObject.getJSONObject("Data").getBoolean("IsConflict")) {
                            // 用户账号冲突，选择保留哪一方的数据
                            confirm("你是远航老客，又尝鲜注册了星河。" +
                                            "为了保证你软件运行正常及数据准确，你可以选择保留远航的数据或星河的数据，之后星河与远航将数据互通。"
                                    , "", "温馨提示",
                                    "保留远航",
                                    "保留星河",
                                    (dialog, which) -> openCancelUserTest(resultJsonObject, dialog, which),
                                    (dialog, which) -> openCancelUserProd(resultJsonObject, dialog, which),
                                    0);

                        } else {
                            // Resets BalanceState, then clears loginInProgress for a normal or
                            // demo success.
                            BalanceState = "";
                            loginInProgress = false;
                            if (BaseActivity.login_flag) {
                                // 快速体验，登陆
                                LoginUtil.executeDemoLogin(this, resultJsonObject, loginName, pendingPassword, 0, 4);
                            } else {
                                // isWXLogin is set by the WeChat authorization callback and
                                // cleared after use, so later account logins are not treated as
                                // WeChat logins.
                                if (JoyinWiseApplication.isWXLogin) {
                                    // 统计微信登录
                                    new CommonBusiness(baseAct).savePageLog("MT002");

                                    handleWxLogin(resultJsonObject);

                                    JoyinWiseApplication.isWXLogin = false;
                                } else {
                                    BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
                                    LoginUtil.executeLogin(this, resultJsonObject, loginName, pendingPassword, false);
                                }
                            }
                        }

                    }

                } else { // 业务处理失败

                    // The failure of the account-state check goes through the shared message
                    // mapping in handleLoginFailure.
                    if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(data.getActionName())) {
                        loginInProgress = false;
                        handleLoginFailure(resultJsonObject);

                    }
                    else if (LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())) {
                        loginInProgress = false;
                        // A wrong password for the saved account opens manual password entry
                        // instead of showing an error.
                        if (phone.equals(loginName) && resultJsonObject.getString(BusinessData.RP_Message).contains("密码错误")) {
                            openPasswordInput();
                        }
                        else if(resultJsonObject.has(BusinessData.PARAM_DATA) &&
                                StringUtil.isStringNotEmpty(resultJsonObject.getString(BusinessData.PARAM_DATA))
                                && resultJsonObject.getJSONObject(BusinessData.PARAM_DATA) != null
                                && resultJsonObject.getJSONObject(BusinessData.PARAM_DATA).has("ClientError")){
                            alert("抱歉，该微信账号已绑定其他版本，无法登录专业版。\n如有问题请联系客服4000000000。");
                        } else {
                            handleLoginFailure(resultJsonObject);
                        }
                    }
                    else {
                        // Failures of other actions, including the registration-code request, show
                        // the server message in a dialog.
                        sendMessageToActivity(resultJsonObject.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 冲突账号跳转到注销界面
    private void openCancelUserTest(JSONObject resultJsonObject,
                                    DialogInterface dialog, int which) {

        // CancleType 2, carrying ConflictContactId and QSMUserId as ConflictUserId when present;
        // the dialog arguments are not used.
        Intent intent = new Intent();
        intent.setClass(baseContext, CancleUserActivity.class);
        intent.putExtra("CancleType", 2);
        try {
            if (resultJsonObject.getJSONObject("Data").has("ConflictContactId")) {
                intent.putExtra("ConflictContactId", resultJsonObject.getJSONObject("Data").getString("ConflictContactId"));
            }
            if (resultJsonObject.getJSONObject("Data").has("QSMUserId")) {
                intent.putExtra("ConflictUserId", resultJsonObject.getJSONObject("Data").getString("QSMUserId"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        startActivity(intent);
    }

    // 冲突账号跳转到注销界面
    private void openCancelUserProd(JSONObject resultJsonObject,
                                    DialogInterface dialog, int which) {
        // CancleType 1, carrying ConflictContactId and ZHSMUserId as ConflictUserId when present.
        Intent intent = new Intent();
        intent.setClass(baseContext, CancleUserActivity.class);
        intent.putExtra("CancleType", 1);
        try {
            if (resultJsonObject.getJSONObject("Data").has("ConflictContactId")) {
                intent.putExtra("ConflictContactId", resultJsonObject.getJSONObject("Data").getString("ConflictContactId"));
            }
            if (resultJsonObject.getJSONObject("Data").has("ZHSMUserId")) {
                intent.putExtra("ConflictUserId", resultJsonObject.getJSONObject("Data").getString("ZHSMUserId"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        startActivity(intent);
    }

    /**
     * Callbacks for handleCheckAccount's alerts: dismissDialog closes the dialog, while
     * cancelDialog and closeDialog do nothing.
     */
    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    private static void cancelDialog(DialogInterface di, int i) {
    }

    private static void closeDialog(DialogInterface di, int i) {
    }

    private void openDownloadPage(int version, DialogInterface dialog, int which) {
        // Opens a download page in the browser. Version 51 always gets one fixed address;
        // otherwise the address depends on BusiUtil.isZHSMApp().
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri productUrl;
        if (BusiUtil.isZHSMApp()) {
            productUrl = Uri.parse("https://xz.brand-a.example/");
        } else {
            productUrl = Uri.parse("https://xz.brand-b.example/");
        }
        intent.setData(version == 51 ? Uri.parse("https://xz.brand-b.example") : productUrl);
        startActivity(intent);
    }

    private void handleWxLogin(JSONObject resultJsonObject) throws JSONException {
        JSONObject jsonObject = resultJsonObject.getJSONObject("Data");
        // Only an explicit IsBindWX false leads to the bind screen; a missing key is treated as
        // bound.
        if (jsonObject.has("IsBindWX") && !jsonObject.getBoolean("IsBindWX")) {
            // 微信登录，该微信号暂未绑定账号，跳转到微信号绑定页
            Intent intent = new Intent(this, WXBindAccountActivity.class);
            intent.putExtra("WXNickName", jsonObject.getString("WXNickName"));
            intent.putExtra("WXHeadImgUrl", jsonObject.getString("WXHeadImgUrl"));
            intent.putExtra("WXUnionId", jsonObject.getString("WXUnionId"));
            startActivity(intent);
            // finish removes this screen so that back from the bind screen does not return here.
            finish();
        } else {
            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
            // Saves the union id from the authorization callback under the returned login name, so
            // a later startLogin for that name takes the union-id branch.
            BusiUtil.setSharedPreferencesValue(baseContext, jsonObject.getString("UserLoginName") + "WXUnionId", unionId);
            SharedPreferences preferences = getSharedPreferences(
                    APPConstants.SharedPreferences_URL, MODE_PRIVATE);
            // This local shadows the password field and reads the saved password for the returned
            // name ("" if none).
            String password = preferences.getString(jsonObject.getString("UserLoginName") + "PhonePassword",
                    "");
            LoginUtil.executeLogin(this, resultJsonObject, jsonObject.getString("UserLoginName"), password, false);
        }
    }

    /**
     * Messages are matched by exact text: network failure, a new account in offline mode, and an
     * unregistered account picked from the list each get their own alert; anything else shows the
     * server message.
     */
    private void handleLoginFailure(JSONObject  resultJsonObject) throws JSONException {
        // 网络连接失败，提示网络错误
        if (resultJsonObject.getString(BusinessData.RP_Message).equals("网络连接失败，请检查网络设置!")) {
            alert("网络连接失败，请检查网络设置!");
        } else if (resultJsonObject.getString(BusinessData.RP_Message).equals(
                "这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！")) {
            alert("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！", "知道了", null);
        } else if (fromAccountSelect && resultJsonObject.getString(BusinessData.RP_Message)
                .equals("该账号未注册，请先注册")) {
            alert("该账号已无法登录，请选择其他账号");
            fromAccountSelect = false;
        } else {
            sendMessageToActivity(resultJsonObject.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
        }
    }

    private void handleCheckAccount(JSONObject resultJsonObject) throws JSONException {
        // A non-zero UserStatus means the product is not active for this user. A root user (IsRoot
        // 1) is told to activate it, others are shown the admin's ContactCode, and State is then
        // not examined.
        if (resultJsonObject.getJSONObject("Data").has("UserStatus") &&
                resultJsonObject.getJSONObject("Data").getInt("UserStatus") != 0) {
            // 开通状态相关提示
            String tipMsg = "进销存";
            // Product type 51 only changes the product word in the texts.
            if (51 == BusiUtil.getProductType()) {
                // 专版
                tipMsg = "ERP";
            }
            if (1 == resultJsonObject.getJSONObject("Data").getInt("IsRoot")) {
                BaseActivity.baseAct.alert("您的账号尚未开通星河" + tipMsg + "，请前往星河SCRM网页端进行开通。",
                        "开通星河" + tipMsg + "后，系统将赠送您14天免费试用期。",
                        "开通星河" + tipMsg,
                        "知道了",
                        LoginRegisterActivity::closeDialog, 1);
            } else {
                String ContactCode = resultJsonObject.getJSONObject("Data").getString("ContactCode");
                BaseActivity.baseAct.alert("您的账号尚未激活星河" + tipMsg + "，请联系企业管理员（"+ContactCode+"）进行激活。",
                        "",
                        "激活星河" + tipMsg,
                        "知道了",
                        LoginRegisterActivity::cancelDialog, 1);
            }
            return;
        }

        // Any State other than 1, 2, 3, or 5 under product type 51 falls through with no response.
        int userState = resultJsonObject.getJSONObject("Data").getInt("State");

        // Unlike loginName, this input is not trimmed, so surrounding spaces reach checkMobileNum.
        final String account = accountInput.getText().toString();

        // 不存在，获取注册验证码
        if (userState == 3) {

            if (CommonUtil.checkMobileNum(account)) {

                // Its ACT_RegisterYzm reply comes back to handle, which calls goRegister.
                new RegisterBusiness(this).getRegisterVericode(account);

            } else {
                if (fromAccountSelect) {
                    alert("该账号已无法登录，请选择其他账号");
                    fromAccountSelect = false;
                } else {
                    alert("用户名输入错误，请重新输入，或使用微信/手机号注册新用户。", "友情提示", "知道了", LoginRegisterActivity::dismissDialog, true);
                }
            }

        }
        // 存在，输入密码
        else if (userState == 1) {

            openPasswordInput();
        }
        // 版本不对
        else if (userState == 2) {
            // ProductVersion is passed to openDownloadPage to pick the download address.
            int productVersion = resultJsonObject.getJSONObject("Data").getInt("ProductVersion");
            confirm(resultJsonObject.getString(BusinessData.RP_Message),
                    "下载安装", "知道了",
                    (dialog, which) -> openDownloadPage(productVersion, dialog, which), null);

        } else if (5 == userState && 51 == BusiUtil.getProductType()) {
            // Passes IsRoot and the typed account, with false as the third argument.
            showERPActiveDialog(resultJsonObject.getJSONObject("Data").getInt("IsRoot"), account, false);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread wherever it was posted, then sends a
     * plain phone login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent loginEvent) {
        sendLoginRequest(loginEvent.getLoginName(), loginEvent.getPassword());
    }

    public void wxLogin(View view) {

        // Clears the demo flag so the reply goes to the WeChat or account path in handle.
        login_flag = false;

        // 统计
        new CommonBusiness(baseAct).savePageLog("MB00201");

        // 检测网络
        CheckNetTask checkNetTask = new CheckNetTask();
        // Not awaited: the reachability test just below reads a flag that may come from an earlier
        // check.
        checkNetTask.execute("");

        // 检测网络可用（授权登录需要请求联网）
        if (!JoyinWiseApplication.isServer_can_connection()) {
            AndroidUtil.showToastMessage(this, "没有网络，请检查网络连接", Toast.LENGTH_LONG);
            return;
        }

        // Authorization runs only when WeChat is available on the device; otherwise a toast is
        // shown.
        if (ShareUtil.isWXAvailable(this)) {
            Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
            ShareSDK.setActivity(this);
            weChat.SSOSetting(true);
            weChat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Set before the login request so that handle routes a success reply to
                    // handleWxLogin.
                    JoyinWiseApplication.isWXLogin = true;

                    // 拿出全部授权信息
                    String userInfo = platform.getDb().exportData();

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(userInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        unionId = jsonObject.getString("unionid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginBusiness loginBusiness = new LoginBusiness(baseAct);

                    try {
                        // Logs in with the union id alone through the three-argument phoneLogin;
                        // handleWxLogin later stores that union id under the login name the server
                        // returns.
                        loginBusiness.phoneLogin(unionId, 1, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // Authorization errors are only printed, and cancelling does nothing, so the
                    // user stays on this screen.
                    throwable.printStackTrace();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            weChat.authorize();

        } else {
            AndroidUtil.showToastMessage(this, "未检测到微信，请安装后重试。", Toast.LENGTH_LONG);
        }
    }
}
