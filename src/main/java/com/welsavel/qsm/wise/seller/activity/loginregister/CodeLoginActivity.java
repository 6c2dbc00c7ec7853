/*
 * Runs the phone-number-plus-SMS-code login screen and a dropdown of accounts cached on the
 * device. onCreate builds the views and loads one row per login name from sys_local_user into
 * listData, which backs the account popup. It then prefills the account field from shared
 * preferences, and a non-empty UserPhone intent extra overrides that value. Two text watchers
 * share the accountFilled and codeFilled flags, so the login button is clickable only while both
 * fields hold text. Results of the existence check that reach handle() go to handleAccountExist or
 * handleAccountError. Those methods choose between registration, password entry, an upgrade prompt
 * or an activation dialog.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.MobSDK;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.InputPasswordActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.appwidget.SpinerPopWindowNew;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录界面
 */
public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * SMS code field, found in setupViews. Its watcher keeps codeFilled in step with whether it
     * holds any text.
     */
    EditText codeInput;

    /**
     * Assigned in setupAccountWatcher, so it stays null until setupViews has run. onCreate
     * prefills it only after that point.
     */
    EditText accountInput;

    /**
     * 登录按钮
     */
    private TextView loginButton;

    /**
     * 本机缓存的登录账号
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

    /**
     * Column names copied from each database row into the listData maps. initListItemKey must run
     * before loadLocalAccounts, or every account map would come out empty.
     */
    public List<String> listItemKey = new ArrayList<String>();

    private SpinerPopWindowNew<String> accountPopWindow;// 选择切换账号的弹框

    /**
     * Trimmed account text, captured by launchInputPassword and login so the login callback can
     * use it later.
     */
    String accountName;

    /**
     * Set only when an account is picked from the popup. It is cleared after the "can no longer
     * log in" alert, so a later failure for a typed name gets the ordinary message.
     */
    private boolean fromLocalAccount = false; // 是否是从本机账号列表中点击

    TextView getCodeButton = null; // 验证码按钮

    /**
     * Seconds left on the code button. It is decremented before each check, so the first tick
     * shows 59.
     */
    int countdown = 60;   // 验证码 倒计时60S;

    Handler handler = new Handler(); // 计时事件

    /**
     * Each run ticks the countdown down once. At zero it resets to 60, stops the callbacks, and
     * re-enables the code button and the account field. Otherwise it shows the seconds left and
     * posts itself again one second later. Starting from 60, the 60th run shows 重新获取.
     */
    Runnable countdownRunnable = new Runnable() { // 计时事件runnable
        public void run() {
            if (--countdown == 0) {
                getCodeButton.setText("重新获取");
                countdown = 60;
                handler.removeCallbacks(countdownRunnable);
                getCodeButton.setTextColor(getResources().getColor(R.color.blue_btn));
                getCodeButton.setEnabled(true);
                accountInput.setEnabled(true);
            } else {
                getCodeButton.setText(countdown + " 秒");
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    /**
     * 跳转到输入密码页面
     */
    private void launchInputPassword() {
        // The assignment inside the call stores the trimmed name in accountName while launching
        // the password screen with it.
        InputPasswordActivity.launchActivityForLogin(CodeLoginActivity.this, accountName = accountInput.getText().toString().trim());
    }

    @Override
    public void handle(Object object, MessageType messageType) {
        try {
            // Only BusinessData payloads are handled. A JSONException from reading the result is
            // printed and otherwise ignored.
            if (object instanceof BusinessData) {
                BusinessData businessData = (BusinessData) object;
                JSONObject result = businessData.getData();
                if (result.getBoolean(BusinessData.RP_IsSuccess) == true) {
                    // A successful existence check goes to handleAccountExist.
                    if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(businessData.getActionName())) {
                        handleAccountExist(result); // 检查账号是否存在
                    } else if (RegisterBusiness.ACT_RegisterYzm.equals(businessData.getActionName())) {
                    }
                } else if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(businessData.getActionName())) {
                    handleAccountError(result);
                } else {
                    sendMessageToActivity(result.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化本地缓存的listData的key
     */
    public void initListItemKey() {
        // The keys match the columns selected in loadLocalAccounts. is_last_login and
        // login_password are copied but not read elsewhere in this class.
        listItemKey.add("id");
        listItemKey.add("login_name");
        listItemKey.add("login_password");
        listItemKey.add("is_last_login");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            default:
                break;
        }
    }

    /**
     * Undoes what opening the popup did: the login button becomes visible again and the arrow
     * points down.
     */
    private PopupWindow.OnDismissListener dismissListener = () -> {
        findViewById(R.id.tv_login).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);
    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The last entry is the hint row that loadLocalAccounts appends. Clicks on it return
            // before dismissing, so the popup stays open.
            if (position == (listData.size() - 1)) {
                return;//最后一项为提示文字，不可点击
            }

            accountPopWindow.dismiss();
            findViewById(R.id.tv_login).setVisibility(View.VISIBLE);

            // Loads the full stored row for the picked id and installs it as the current local
            // login info before the account field is filled.
            String sql = "select * from sys_local_user where id = '" + listData.get(position).get("id").toString() + "'";
            try {
                LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(sql, null));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            String loginName = listData.get(position).get("login_name").toString();
            accountInput.setText(loginName);
            ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);

            // Marks the field as filled from a cached account, so a "not registered" reply is
            // reworded as an unusable-account alert.
            fromLocalAccount = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoginBusiness(this);
        MobSDK.submitPolicyGrantResult(true);
        setContentView(R.layout.activity_code_login);
        setupViews();
        initData();

        // Saved Phone is applied first and a non-empty UserPhone extra replaces it. Each setText
        // fires the account watcher, which updates the button states.
        SharedPreferences serverUrlCfg = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        String loginName = serverUrlCfg.getString("Phone", "");
        accountInput.setText(loginName);

        if (getIntent().hasExtra("UserPhone") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserPhone"))) {
            accountInput.setText(getIntent().getStringExtra("UserPhone"));
        }
    }

    /**
     * Key setup must precede loading, because loadLocalAccounts copies only the keys that are
     * listed.
     */
    private void initData() {
        initListItemKey();
        loadLocalAccounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(CodeLoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored product type key every time the screen returns to the foreground.
        BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.ProductType_Key, "");
    }


    /**
     * Deletes a cached account after confirmation, with id as the database key and position as the
     * listData index. The name is read before the list entry is removed.
     */
    public void setDelectClick(String id, int position) {
        confirm("确认删除以下账号吗？", "删除", "取消", (dialog, which) -> {
            String name = listData.get(position).get("login_name").toString();
            if (name.equals(accountInput.getText().toString())) {
                //选择本机账号删除，清空当前登录名
                accountInput.setText("");
            }
            String sql = "delete  from sys_local_user where id='" + id + "'";
            LoginUserDBHelper.exeSQL(sql);
            listData.remove(position);
            // A size of 1 means only the hint row is left. In that case the popup closes, both
            // login areas are shown, the field is emptied and the dropdown arrow is hidden.
            // Otherwise the popup list is just refreshed.
            if (listData.size() == 1) {
                accountPopWindow.dismiss();
                findViewById(R.id.ll_login_area).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_this_phone_login_area).setVisibility(View.VISIBLE);
                accountInput.setText("");
                findViewById(R.id.more_account).setVisibility(View.GONE);
            } else {
                accountPopWindow.getmAdapter().notifyDataSetChanged();
            }
        }, (dialog, which) -> {
            dialog.dismiss();
        });
    }

    private void setupViews() {

        codeInput = findViewById(R.id.et_verification_code);

        // 验证码输入监听，控制登录按钮状态
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the login button only when the account field is also filled. For
                // example, a code typed while the account field is empty leaves the button
                // unclickable.
                if (s.toString().length() > 0) {
                    codeFilled = true;
                    if (accountFilled) {
                        loginButton.setClickable(true);
                        loginButton.setTextColor(Color.parseColor("#ffffff"));
                        loginButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                    } else {
                        loginButton.setClickable(false);
                        loginButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        loginButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    }
                } else {
                    // An emptied code field always disables the button, whatever the account field
                    // holds.
                    codeFilled = false;
                    loginButton.setClickable(false);
                    loginButton.setTextColor(Color.parseColor("#66FFFFFF"));
                    loginButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The login button must exist before the account watcher can touch it. getCodeButton is
        // assigned a few lines later, which works because the watchers fire only on later text
        // changes.
        setupLoginButton();
        setupAccountWatcher();

        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        getCodeButton = findViewById(R.id.tv_get_vercode);

        findViewById(R.id.more_account).setOnClickListener(this);
        accountPopWindow = new SpinerPopWindowNew<>(this, listData, itemClickListener, 2);
        accountPopWindow.setOnDismissListener(dismissListener);
        // Opening the popup hides the login button, sizes the popup to the phone row's width,
        // drops it below that row and flips the arrow up.
        findViewById(R.id.more_account).setOnClickListener((v) -> {
            findViewById(R.id.tv_login).setVisibility(View.GONE);
            accountPopWindow.setWidth(findViewById(R.id.rl_phone).getWidth());
            accountPopWindow.showAsDropDown(findViewById(R.id.rl_phone));
            ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_up);
        });

        getCodeButton.setOnClickListener(view -> {
            String phone = accountInput.getText().toString().trim();
            //校验电话号码
            if (StringUtil.isStringEmpty(phone)) {
                return;
            }

            if (!StringUtil.isPhone(phone)) {
                AndroidUtil.showToast("请输入正确的手机号");
                return;
            }

            JSONObject json = new JSONObject();
            try {
                // The existence check sends the trimmed phone and the product type under the key
                // ProductVersion. The reply is handled by the callback built with this activity
                // and the phone.
                json.put("UserLoginName", phone);
                json.put("ProductVersion", BusiUtil.getProductType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance(baseContext).request(new AccountExistCallback(this, phone), json, "User/Common/CheckUserLoginNameIsExist");
        });
    }

    private void login() {
        // Sends the trimmed account name and the untrimmed code with the product type.
        BaseActivity.login_flag = false;
        accountName= accountInput.getText().toString().trim();
        String code = codeInput.getText().toString();

        JSONObject loginJsonParameter = new JSONObject();
        try {
            loginJsonParameter.put("UserLoginName", accountName);
            loginJsonParameter.put("LoginMsgCode", code);
            loginJsonParameter.put("ProductType", BusiUtil.getProductType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
            @Override
            public void onError(JSONObject businessDate) throws JSONException {
                // Shows a toast with the server's Message text.
                AndroidUtil.showToastMessage(CodeLoginActivity.this, businessDate.getString("Message"), 1);
            }

            @Override
            public void onSuccess(JSONObject dataObject) throws JSONException {
                // Records the login type as AccountLogin, passes the response to LoginUtil with an
                // empty password and closes this screen.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "LastLoginTypeForView", "AccountLogin");
                LoginUtil.executeLogin(BaseActivity.baseAct, dataObject, accountName, "", false);
                CodeLoginActivity.this.finish();
            }
        }, loginJsonParameter, "User/Login/Login");
    }

    /**
     * 加载本地账号至listData
     */
    private void loadLocalAccounts() {
        listData.clear();
        try {
            // Keeps one row per login_name, the one with the highest id, newest updateDate first.
            // For example, rows with ids 3 and 7 for the same name yield only id 7.
            String sql = "SELECT distinct login_name,id,login_password,is_last_login FROM " +
                    "sys_local_user WHERE id IN (SELECT MAX(id) mid FROM sys_local_user " +
                    " GROUP BY login_name) ORDER BY updateDate desc";
            JSONArray dataArray = LoginUserDBHelper.queryJSONArray(sql, null);
            Map<String, Object> accountMap = null;
            Object obj = null;
            for (int i = 0; i < dataArray.length(); i++) {
                accountMap = new HashMap<String, Object>();
                for (String key : listItemKey) {
                    // Columns that are absent are skipped. A value of null or the text "null" is
                    // stored as an empty string, so the list never shows "null".
                    if (dataArray.getJSONObject(i).has(key)) {
                        obj = dataArray.getJSONObject(i).get(key);
                        if (obj == null || "null".equals(obj.toString())) {
                            obj = "";
                        }
                        accountMap.put(key, obj);
                    }
                }
                listData.add(accountMap);
            }
            // The hint row is always appended last, so listData holds at least one entry. A size
            // of 1 or less therefore means no cached accounts, and the dropdown arrow is hidden.
            Map<String, Object> lastAccountMap = new HashMap<String, Object>();
            lastAccountMap.put("login_name", "可在产品内侧边栏中直接切换账号");
            listData.add(lastAccountMap);
            // 没有本地账号时隐藏切换按钮
            if (listData.size() <= 1) {
                findViewById(R.id.more_account).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void handleAccountError(JSONObject result) throws JSONException {
        // Matches exact message texts from the server. Any text that doesn't match falls through
        // to the generic dialog.
        if (result.getString(BusinessData.RP_Message).equals("网络连接失败，请检查网络设置!")) {
            alert("网络连接失败，请检查网络设置!");
        } else if (result.getString(BusinessData.RP_Message).equals("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！")) {
            alert("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！", "知道了", null);
        } else if (fromLocalAccount&&result.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")) {
            alert("该账号已无法登录，请选择其他账号");
            fromLocalAccount = false;
        } else {
            sendMessageToActivity(result.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
        }
    }


    private void handleAccountExist(JSONObject result) throws JSONException {
        String productName;
        // A non-zero UserStatus stops here, before State is read. IsRoot 1 gets an "open the
        // product" dialog, and anyone else gets an "activate" dialog that names the ContactCode.
        // Product type 51 names the product ERP and any other type uses 进销存.
        if (result.getJSONObject("Data").has("UserStatus") && result.getJSONObject("Data").getInt("UserStatus") != 0) {
            if (51 == BusiUtil.getProductType()) {
                productName = "ERP";
            } else {
                productName = "进销存";
            }
            if (1 == result.getJSONObject("Data").getInt("IsRoot")) {
                BaseActivity.baseAct.alert("您的账号尚未开通示例" + productName + "，请前往示例SCRM网页端进行开通。",
                        "开通示例" + productName + "后，系统将赠送你14天免费试用期。",
                        "开通示例" + productName,
                        "知道了",
                        (dialog, which) -> {
                        },
                        1
                );
            } else {
                String contactCode = result.getJSONObject("Data").getString("ContactCode");
                BaseActivity.baseAct.alert("您的账号尚未激活示例" + productName + "，请联系企业管理员（" + contactCode + "）进行激活。",
                        "",
                        "激活示例" + productName,
                        "知道了",
                        (dialog, which) -> {
                        },
                        1
                );
            }
            return;
        }
        // State 3 means an unknown account, 1 leads to password entry, 2 prompts an upgrade, and 5
        // leads to ERP activation when the product type is 51. Any other state does nothing.
        int state = result.getJSONObject("Data").getInt("State");
        // Trimmed field text, matching the trimmed phone sent by the get-code button.
        String userName = accountInput.getText().toString().trim();
        if (state == 3) {
            // A mobile number that is not yet registered starts the registration code request. A
            // non-mobile name gets an alert that depends on whether it came from the cached list.
            if (CommonUtil.checkMobileNum(userName)) { // 输入手机号,走注册流程
                RegisterBusiness registerBusiness = new RegisterBusiness(CodeLoginActivity.this);
                registerBusiness.getRegisterVericode(userName);
            } else {
                if (fromLocalAccount) {
                    alert("该账号已无法登录，请选择其他账号");
                    fromLocalAccount = false;
                } else {
                    alert("用户名输入错误，请重新输入，或使用微信/手机号注册新用户。", "友情提示", "知道了",
                            (dialog, which) -> {
                                dialog.dismiss();
                            }, true);
                }
            }
        } else if (state == 1) {//正常的
            // Re-reads the account field, so accountName holds the same trimmed text that was
            // checked.
            launchInputPassword();
        } else if (state == 2) {// 升级
            int productVersion = result.getJSONObject("Data").getInt("ProductVersion");
            confirm(result.getString(BusinessData.RP_Message), "下载安装", "知道了", (dialog, which) -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                // The download link depends on the isZHSMApp flag. A server ProductVersion of 51
                // overrides this and always uses the second host.
                if (BusiUtil.isZHSMApp()) {
                    uri = Uri.parse("https://download-a.example/");
                } else {
                    uri = Uri.parse("https://download-b.example/");
                }

                intent.setData(productVersion == 51 ? Uri.parse("https://download-b.example") : uri);
                startActivity(intent);
            }, null);
        } else if (5 == state && 51 == BusiUtil.getProductType()) {
            // Passes IsRoot, the trimmed name and false to the ERP activation dialog.
            showERPActiveDialog(result.getJSONObject("Data").getInt("IsRoot"), userName, false);
        }
    }


    private void setupAccountWatcher() {
        accountInput = (EditText) findViewById(R.id.et_account);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Besides setting accountFilled, this watcher colours the code button: blue_btn
                // while the field has text and form_value when it is empty.
                if (s.toString().length() > 0) {
                    accountFilled = true;
                    getCodeButton.setTextColor(getResources().getColor(R.color.blue_btn));
                    // Mirror of the code watcher: the button becomes clickable only when both
                    // flags are true.
                    if (codeFilled) {
                        loginButton.setClickable(true);
                        loginButton.setTextColor(Color.parseColor("#ffffff"));
                        loginButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                    } else {
                        loginButton.setClickable(false);
                        loginButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        loginButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    }
                } else {
                    accountFilled = false;
                    loginButton.setClickable(false);
                    loginButton.setTextColor(Color.parseColor("#66FFFFFF"));
                    loginButton.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    getCodeButton.setTextColor(getResources().getColor(R.color.form_value));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupLoginButton() {
        loginButton = findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        // Starts unclickable. Only the two text watchers make it clickable.
        loginButton.setClickable(false);
    }

    /**
     * Shared by both text watchers. Both start false, which matches the login button's initial
     * unclickable state.
     */
    private boolean accountFilled = false;
    private boolean codeFilled = false;

}
