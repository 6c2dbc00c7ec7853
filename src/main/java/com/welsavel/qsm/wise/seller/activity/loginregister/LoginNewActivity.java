/*
 * Runs the account-and-password login screen and its other routes: a saved-account dropdown,
 * one-key phone-number login through the carrier SDK, and WeChat authorization through ShareSDK.
 * All server replies from LoginBusiness and RegisterBusiness come back through handle, which
 * branches on the action name and success flag and finally hands successful logins to LoginUtil.
 * The static flags JoyinWiseApplication.isOneKeyLogin, JoyinWiseApplication.isWXLogin and
 * BaseActivity.login_flag tell handle which route sent a phoneLogin reply, so each entry point
 * sets or clears them before sending. For one-key login the chain is: fetch the number, check
 * whether the account exists, register it with defaultPassword if needed, then log in.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bytedance.applog.game.GameReportHelper;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.mob.MobSDK;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.security.DesSecurity;
import com.welsavel.qsm.app.core.shanyan.ConfigUtils;
import com.obbedor.app.core.share.ShareUtil;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.login.VerificationCodeActivity;
import com.obbedor.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.appwidget.SpinerPopWindowNew;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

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
 *
 * @description 登录验证页面
 */

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
    public static String Push_RegisterId = "";
    private JoYinEditText accountEditText;
    private EditText passwordEditText;
    /**
     * Last used account and its saved password, read from shared preferences; the password is
     * stored under the key phone + "PhonePassword".
     */
    private String savedPhone;
    private String savedPassword;
    private SpinerPopWindowNew<String> accountPopWindow;
    /**
     * Rows of locally saved accounts followed by one trailing hint row; the popup adapter holds
     * this same list, so any change must be followed by notifyDataSetChanged or a dismiss.
     */
    public List<Map<String, Object>> listData = new ArrayList<>();
    /**
     * Column names copied from each database row into listData maps; columns not listed here are
     * dropped.
     */
    public List<String> listItemKey = new ArrayList<>();
    private LoginBusiness loginBusiness = null;
    private String loginName;
    /**
     * Device phone number obtained by one-key login; registration encrypts it, and the login that
     * follows registration sends it.
     */
    private String thisPhone = "";
    /**
     * Password used both to register a one-key account and to log in right after that
     * registration, so the two must stay equal.
     */
    private String defaultPassword = "123456";
    /**
     * Password of the last login request, which handle forwards to LoginUtil together with
     * loginName.
     */
    private String password;
    private boolean passwordVisible = false;

    /**
     * Opening the dropdown hides both login areas and turns the arrow up, so every dismissal must
     * show them again and turn the arrow back down.
     */
    private PopupWindow.OnDismissListener dismissListener = () -> {
        //恢复登录
        findViewById(R.id.ll_login_area).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_this_phone_login_area).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);
    };
    /**
     * Set when an account is picked from the dropdown; handleLoginError reads it to replace the
     * "not registered" message with a "choose another account" alert, then clears it.
     */
    private boolean accountSelected = false;


    /**
     * The keys must be registered first, because loadLocalAccounts copies only columns named in
     * listItemKey; with no keys every account map would be empty.
     */
    private void initData() {
        initListItemKey();
        //加载本地登录账号
        loadLocalAccounts();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            //最后一行为提示文字，不响应点击
            if (pos == listData.size()-1) {
                return;
            }
            accountPopWindow.dismiss();
            //恢复登录
            findViewById(R.id.ll_login_area).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_this_phone_login_area).setVisibility(View.VISIBLE);

            // Reloads the full database row for the picked id and stores it as the current local
            // login info before the login starts.
            String sql = "select * from sys_local_user where id = '" + listData.get(pos).get("id").toString() + "'";
            try {
                LocalUserInfo.getInstances(BaseActivity.baseAct).setLocalLoginInfo(LoginUserDBHelper.queryJSONObject(sql, null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            savedPhone = listData.get(pos).get("login_name").toString();
            // The password is taken from shared preferences under login_name + "PhonePassword",
            // not from the login_password column.
            savedPassword = sharedPreferences.getString(savedPhone + "PhonePassword", "");
            accountEditText.setText(listData.get(pos).get("login_name").toString());
            passwordEditText.setText(savedPassword);
            ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_down);
            accountSelected = true;
            //登录
            doLogin();
        }
    };


    @Override
    public void handle(Object message, MessageType mt) {
        JSONObject jsonObj = null;
        BusinessData bd = null;
        try {
            if (!(message instanceof BusinessData)) {
                return;
            }
            bd = (BusinessData) message;
            jsonObj = bd.getData();
            boolean isSuccess = jsonObj.getBoolean(BusinessData.RP_IsSuccess);
            if (!isSuccess) {
                if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(bd.getActionName())) {
                    handleLoginError(jsonObj);
                    return;
                } else if (LoginBusiness.ACT_PhoneLogin.equals(bd.getActionName())) {
                    // If Data is a non-empty string rather than an object, getJSONObject throws
                    // and the outer catch ends handling without showing anything.
                    if (jsonObj.has(BusinessData.PARAM_DATA) && StringUtil.isStringNotEmpty(jsonObj.getString(BusinessData.PARAM_DATA)) &&
                            jsonObj.getJSONObject(BusinessData.PARAM_DATA) != null && jsonObj.getJSONObject(BusinessData.PARAM_DATA).has("ClientError")) {
                        alert("抱歉，该微信账号已绑定其他版本，无法登录专业版。\n如有问题请联系客服4000000000。");
                        return;
                    }
                    handleLoginError(jsonObj);
                    return;
                } else {
                    sendMessageToActivity(jsonObj.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            } else {
                if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(bd.getActionName())) {
                    try {
                        // Exceptions from the state check, including encryption errors, are
                        // swallowed, so a failure here shows nothing.
                        handleAccountState(jsonObj);
                    } catch (Exception ignored) {
                    }
                } else if (RegisterBusiness.ACT_RegisterSubmitPhone.equals(bd.getActionName())) { //快速注册成功
                    //抖音统计注册
                    if ("抖音".equals(AndroidUtil.getChannelName(baseContext)) && BusiUtil.isHouseholdApp()) {
                        GameReportHelper.onEventRegister("wechat", true);
                    }
                     //快速注册成功页面,走到这里所有的都是一键登录的
                    isShouldModPassword = true;
                    // The account was just registered with defaultPassword as both password
                    // fields, so logging in with thisPhone and the same password follows directly.
                    sendLoginRequest(thisPhone, defaultPassword);
                } else if (RegisterBusiness.ACT_RegisterYzm.equals(bd.getActionName())) { //获取验证码成功进入验证码页面
                    launchVerification("");
                } else if (LoginBusiness.ACT_PhoneLogin.equals(bd.getActionName())){ //账号登录
                    // A successful login is routed by the static flags: login_flag selects the
                    // demo path, then isWXLogin selects the WeChat path, and otherwise
                    // isOneKeyLogin decides which last-login type to record. Each route flag is
                    // cleared once it has been used.
                    BaseActivity.BalanceState ="";
                    //登录成功
                    if (BaseActivity.login_flag){
                        LoginUtil.executeDemoLogin(this,jsonObj,loginName,password,0,4);
                    } else {
                        if (JoyinWiseApplication.isWXLogin){
                            handleWxLoginResult(jsonObj);
                            JoyinWiseApplication.isWXLogin = false;
                            //微信登录
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "WXLogin");
                        } else {
                            if (JoyinWiseApplication.isOneKeyLogin) {
                                //一键登录
                                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "OneKeyAccount");
                                //展示的是一键用的布局
                                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin");
                                JoyinWiseApplication.isOneKeyLogin = false;
                            } else {
                                //密码登录
                                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "Account");
                                //展示的是密码或者验证码登录用的布局
                                BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
                            }
                            //输入密码进行登录
                            LoginUtil.executeLogin(this,jsonObj,loginName,password,false);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the list, so it is meant to run once, from initData.
     */
    public void initListItemKey() {
        listItemKey.add("id");
        listItemKey.add("login_name");
        listItemKey.add("login_password");
        listItemKey.add("is_last_login");
    }

    /**
     * Login requested through EventBus on the main thread; both route flags are cleared so that
     * handle records it as a password login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(LoginEvent loginEvent){
        JoyinWiseApplication.isOneKeyLogin = false;
        JoyinWiseApplication.isWXLogin = false;
        loginName = loginEvent.getLoginName();
        sendLoginRequest(loginEvent.getLoginName(),loginEvent.getPassword());
    }


    @Override
    public void onClick(View view) {
        // The login area is clickable only while both input fields are non-empty (see
        // initInputWatchers).
        if (view.getId() == R.id.ll_login_area) {
            doLogin();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews creates the popup around the still-empty listData, and initData
        // then fills it. EventBus registration is undone in onDestroy.
        setContentView(R.layout.activity_login_new);
        loginBusiness  = new LoginBusiness(this);
        //增加内容合规检测
        MobSDK.submitPolicyGrantResult(true); //是否同意当前权限
        initViews();
        initData();
        //注册监听对象
        EventBus.getDefault().register(this);
        // 本机号码登录
        findViewById(R.id.ll_this_phone_login_area).setOnClickListener(v -> {
            showOneKeyLogin();
        });

        //验证码登录
        findViewById(R.id.ll_code_login).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, CodeLoginActivity.class);
            // The typed account is passed on, so the code-login screen opens with the same number.
            intent.putExtra("UserPhone",accountEditText.getText().toString());
            startActivity(intent);
        });

        //忘记密码
        findViewById(R.id.tv_forget_password).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, ForgetPasswordNewActivity.class);
            intent.putExtra("UserPhone",accountEditText.getText().toString());
            startActivity(intent);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //清空缓存的产品类型
        BusiUtil.setSharedPreferencesValue(baseContext, BusiUtil.ProductType_Key, "");
    }
    /**
     * Saves the password for handle, then sends the phone login with the device id through a new
     * LoginBusiness; the reply comes back to handle as ACT_PhoneLogin. Used by the event login,
     * the one-key path (encrypted phone with empty password) and the follow-up after registration.
     */
    public void sendLoginRequest(String phone, String password) {
        try {
            this.password = password;
            String deviceId = AndroidUtil.getDeviceId(this);
            new LoginBusiness(this).phoneLogin(phone, password, 1, deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置删除的点击事件
     */
    public void setDelectClick(String id, int index) {
        // On confirm, deletes the saved account at index. The index must match its position in
        // listData, and id must be that row's database id.
        confirm("确认删除以下账号吗？", "删除", "取消", (dialog, which) -> {
            //是选中的
            if(listData.get(index).get("login_name").toString().equals(accountEditText.getText().toString())){
                accountEditText.setText("");
            }
            LoginUserDBHelper.exeSQL("delete  from sys_local_user where id='" + id + "'");
            listData.remove(index);
            // A size of 1 means only the hint row is left, so the popup closes, the login areas
            // come back and the dropdown arrow is hidden.
            if(listData.size()==1){
                //隐藏pop
                accountPopWindow.dismiss();
                //恢复登录
                findViewById(R.id.ll_login_area).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_this_phone_login_area).setVisibility(View.VISIBLE);
                accountEditText.setText("");
                findViewById(R.id.more_account).setVisibility(View.GONE);
            }
            else {
                //刷新列表
                accountPopWindow.getmAdapter().notifyDataSetChanged();
            }
        }, (dialog, which) -> dialog.dismiss());
    }

    /**
     * Starts WeChat single sign-on. The route flags are reset first, and isWXLogin is set only
     * when authorization completes, so handle treats the phoneLogin reply as a WeChat login.
     */
    public void wxLogin(View v) {
        BaseActivity.login_flag = false;
        JoyinWiseApplication.isOneKeyLogin = false;
        if (ShareUtil.isWXAvailable(this)) {
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            ShareSDK.setActivity(this);
            platform.SSOSetting(true);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    JoyinWiseApplication.isWXLogin = true;
                    // The exported platform data is JSON; unionid, nickname and icon are stored in
                    // fields so that handleWxLoginResult can pass them to the bind screen.
                    String userInfo = platform.getDb().exportData();
                    LogUtil.d(TAG, "微信授权成功");
                    JSONObject object = null;
                    try {
                        object = new JSONObject(userInfo);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        wxUnionId = object.getString("unionid");
                        wxNickName = object.getString("nickname");
                        wxHeadImgUrl = object.getString("icon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LoginBusiness loginBusiness = new LoginBusiness(BaseActivity.baseAct);
                    try {
                        // Logs in with the WeChat unionid instead of a phone and password; the
                        // reply goes to handle like any other phone login.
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
            platform.authorize();
        } else {
            AndroidUtil.showToastMessage(this, "未检测到微信，请安装后重试。", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sets isOneKeyLogin before any request. If a device number is already stored, the carrier
     * authorization page is skipped and the existence check runs directly; otherwise the auth page
     * opens, and the result reaches handleOneKeyAuthResult.
     */
    private void showOneKeyLogin() {
        if (!JoyinWiseApplication.isInitShanYan) {
            //初始化SDK
            initOneKeySdk();
        }
        JoyinWiseApplication.isOneKeyLogin = true;
        if (StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,THIS_PHONE_NUM))) {
            LogUtil.d("LoginSelectActivity", "本机号码已存在登录记录");
            loginName = thisPhone = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,THIS_PHONE_NUM);
            loginBusiness.checkAccountIsExist(thisPhone);
        } else {
            BaseActivity.baseAct.sendMessageToActivity("", MessageType.SHOW_PROGRESS_BAR);
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(getApplicationContext()));
            OneKeyLoginManager.getInstance().openLoginAuth(false, (int code, String result) -> {
                    BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                    LogUtil.d(TAG, "授权页拉起code=" + code + "result==" + result);
                    // The first callback only reports whether the auth page opened; 1000 means it
                    // did, and any other code shows resultDesc, or the raw result when that is not
                    // JSON.
                    if (1000 != code) {
                        try {
                            AndroidUtil.showToast(new JSONObject(result).getString("resultDesc"));
                        } catch (JSONException e) {
                            AndroidUtil.showToast(result);
                        }
                    }
            }, (int cCode, String cMsg) -> {
                handleOneKeyAuthResult(cCode, cMsg);
            });
        }
    }

    /**
     * 加载本地登录账号
     */
    private void loadLocalAccounts() {
        listData.clear();
        try {
            JSONArray jsonArray = LoginUserDBHelper.queryJSONArray("SELECT distinct login_name,id,login_password,is_last_login FROM sys_local_user " +
                    "WHERE id IN (SELECT MAX(id) mid FROM sys_local_user  " +
                    "GROUP BY login_name) ORDER BY updateDate desc", null);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                for (String key : listItemKey) {
                    if (jsonArray.getJSONObject(i).has(key)) {
                        Object obj = jsonArray.getJSONObject(i).get(key);
                        if (obj != null && !"null".equals(obj.toString())) { //比较好的是将null值改成空
                            map.put(key, obj);
                        } else
                            map.put(key, "");
                    }
                }
                listData.add(map);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("login_name","可在产品内账户信息中直接切换账号");
            listData.add(map);
            // A size of 1 or less means no saved accounts, only the hint row, so the dropdown
            // arrow is hidden.
            if(listData.size()<=1){
                findViewById(R.id.more_account).setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 一键登录之后，再判断用于登录的电话号码是否存在以下，分一些情况
     */
    private void handleOneKeyAuthResult(int cCode, String cMsg) {
        //一键登录的处理
        OneKeyLoginManager.getInstance().finishAuthActivity();
        LogUtil.d("LoginSelectActivity", "一键登录返回信息：code = " + cCode);
        if (cCode == 1000) {//取号成功，获取本机号码
            try {
                String accessToken = new JSONObject(cMsg).optString("token");
                JSONObject bodyObj = new JSONObject();
                bodyObj.put("AccessToken", accessToken);
                bodyObj.put("ProductType", getResources().getString(R.string.product_type));
                AsyncRequestUtil.getInstance().request(jsonObject -> {
                    String errorMsg = null;
                    if (jsonObject.getBoolean("IsSuccess")) {
                        loginName=thisPhone = jsonObject.getJSONObject("Data").getString("MobilePhone");
                        //本机号码存在，则进入登录，不为空则不再更新
                        if (StringUtil.isStringEmpty(BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,THIS_PHONE_NUM)) && StringUtil.isStringNotEmpty(thisPhone)) {
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,THIS_PHONE_NUM, thisPhone);
                        }
                        loginBusiness.checkAccountIsExist(thisPhone);
                    } else {
                        errorMsg = jsonObject.optString("Message");
                        LogUtil.d(TAG, "一键登录返回的错误信息：" + errorMsg);
                        AndroidUtil.showToast(errorMsg);
                    }
                }, bodyObj, "User/OneKeyLogin/GetLoginPhone");
            } catch (Exception e) {
                //登录发生错误
                BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                e.printStackTrace();
            }
        } else {
            BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }
    }

    /**
     * Chooses the app id and key from the app flavor and the product type. Product types not
     * matched leave the values already in the static fields. After initialization, code 1022
     * triggers a phone-info prefetch whose result is ignored.
     */
    private void initOneKeySdk() {
        if (BusiUtil.isZHSMApp()){
            if (3 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_1";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_1";
            } else if (1 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_2";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_2";
            } else if (51 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_3";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_3";
            }
        }else {
            if (3 == BusiUtil.getProductType()) {
                JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_4";
                JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_4";
            } else if (51 == BusiUtil.getProductType()) {
                if (BusiUtil.isHouseholdApp()) { //如果是家政则使用家政的appId
                    JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_5";
                    JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_5";
                } else {
                    JoyinWiseApplication.shanYan_appId = "SHANYAN_APP_ID_6";
                    JoyinWiseApplication.shanYan_appKey = "SHANYAN_APP_KEY_6";
                }
            }
        }
        OneKeyLoginManager.getInstance().getSiEnable(false);
        OneKeyLoginManager.getInstance().init(getApplicationContext(), JoyinWiseApplication.shanYan_appId, (code, result) -> {
            LogUtil.e(TAG,"初始化code="+code+"result=="+result);
            if (code==1022){
                //初始化成功后预取号
                OneKeyLoginManager.getInstance().getPhoneInfo((phoneCode, phoneResult) -> {
                });
            }
        });
    }

    /**
     * Wires the password toggle, registration, dropdown, back button and last-login badge.
     * bindLoginButton must run before initInputWatchers, because setting the prefilled text fires
     * the watchers, and they use loginLayout and loginTextView.
     */
    private void initViews() {
        final ImageView passwordShowImage = findViewById(R.id.ivShowPassword);
        passwordShowImage.setOnClickListener(v -> {
            // The cursor start is read before the input type changes and put back afterwards, so
            // toggling visibility keeps the cursor in place.
            final int currentSelectionStart = passwordEditText.getSelectionStart();
            if (passwordVisible) {
                passwordVisible = false;
                passwordShowImage.setImageResource(R.drawable.hide_password_new);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                passwordVisible = true;
                passwordShowImage.setImageResource(R.drawable.show_password_new);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(passwordEditText.getText(), currentSelectionStart);
        });
        //新用户注册
        findViewById(R.id.tv_new_account).setOnClickListener(v -> {
            // Clears the route flags so that a login started after registration is not taken for a
            // one-key or WeChat login.
            JoyinWiseApplication.isOneKeyLogin = false;
            JoyinWiseApplication.isWXLogin = false;
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, RegisterNewActivity.class);
            startActivity(intent);
        });
        bindLoginButton();
        //根据账号和密码的输入情况控制登录按钮
        initInputWatchers();
        findViewById(R.id.more_account).setOnClickListener(this);
        accountPopWindow = new SpinerPopWindowNew<>(this, listData, itemClickListener, 1);
        accountPopWindow.setOnDismissListener(dismissListener);
        // Replaces the listener set just above. Opening the popup hides both login areas, and it
        // is sized to the phone row's width.
        findViewById(R.id.more_account).setOnClickListener(v -> {
            //隐藏登录
            findViewById(R.id.ll_login_area).setVisibility(View.GONE);
            findViewById(R.id.ll_this_phone_login_area).setVisibility(View.GONE);
            //展示pop
            accountPopWindow.setWidth(findViewById(R.id.rl_phone).getWidth());
            accountPopWindow.showAsDropDown(findViewById(R.id.rl_phone));
            ((ImageView) findViewById(R.id.more_account)).setImageResource(R.drawable.arrow_up);
        });

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // Goes back to the login-or-register choice only when the caller asked for it;
            // otherwise the screen just finishes.
            if (getIntent().hasExtra("backToLoginSelect")) {
                startActivity(new Intent(this, LoginOrRegisterSelectActivity.class));
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
            finish();
        });
        //上次登录的时候是用的哪种登录方式
        if ("OneKeyLogin".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginTypeForView"))) {
            findViewById(R.id.iv_last_login_onekey).setVisibility(View.VISIBLE);
        } else if ("AccountLogin".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginTypeForView"))) {
            findViewById(R.id.iv_last_login_account).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the route flags and rejects an empty trimmed account or password with a toast. It
     * then asks the server whether the login name exists for this product version: State 3 shows a
     * wrong-credentials toast, State 1 sends the phone login, and State 2 offers a download of
     * another version.
     */
    private void doLogin() {
        BaseActivity.login_flag = false;
        JoyinWiseApplication.isOneKeyLogin = false;
        JoyinWiseApplication.isWXLogin = false;
        loginName = accountEditText.getText().toString().trim();
        if (StringUtil.isStringEmpty(loginName)) {
            AndroidUtil.showToast("请输入账号");
            return;
        }
        password = passwordEditText.getText().toString().trim();
        if (StringUtil.isStringEmpty(password)) {
            AndroidUtil.showToast("请输入密码");
            return;
        }

        LoginBusiness business = new LoginBusiness(this);
        String deviceId = AndroidUtil.getDeviceId(this);
        JSONObject object = new JSONObject();
        try {
            object.put("UserLoginName",loginName);
            object.put("ProductVersion",BusiUtil.getProductType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(BaseActivity.baseContext).request(new ResultCallBack() {
            @Override
            public void onSuccess(JSONObject data) throws JSONException {
                int state = data.getJSONObject("Data").getInt("State");
                if(state==3){
                    AndroidUtil.showToast("您的账号或密码错误，请重新输入");
                }
                else if(state==1){
                    try {
                        business.phoneLogin(loginName, password, 1, deviceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if(state==2){
                    int productType = data.getJSONObject("Data").getInt("ProductVersion");
                    confirm(data.getString(BusinessData.RP_Message), "下载安装", "知道了",
                            (dialog, which) -> {
                        //跳转下载页面
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The download address depends on the app flavor first, and ProductVersion
                        // 51 then overrides it with the second address whatever the flavor is.
                        Uri uri = BusiUtil.isZHSMApp() ? Uri.parse("https://downloads-one.example/") : Uri.parse("https://downloads-two.example/");
                        uri = productType == 51 ? Uri.parse("https://downloads-two.example/") : uri;
                        intent.setData(uri);
                        startActivity(intent);
                    }, null);
                }
            }

            @Override
            public void onError(JSONObject jsonObject) throws JSONException {

            }
        },object,"User/Common/CheckUserLoginNameIsExist");

    }

    /**
     * The login area starts unclickable; the input watchers enable it once both fields have text.
     */
    private void bindLoginButton() {
        loginTextView = findViewById(R.id.tv_login);
        loginLayout = findViewById(R.id.ll_login_area);
        loginLayout.setOnClickListener(this);
        loginLayout.setClickable(false);
    }
    /**
     * Set by the input watchers; the login button is enabled only while both are true.
     */
    private boolean accountFilled = false;
    private boolean passwordFilled = false;
    private String wxUnionId=null;
    private String wxNickName=null;
    private String wxHeadImgUrl=null;
    /**
     * Needs thisPhone to be set by the one-key flow. State 3 registers the DES-encrypted number
     * with defaultPassword. State 1 logs in with the encrypted number and an empty password. State
     * 2 offers a download of another product version, as doLogin does.
     */
    private void handleAccountState(JSONObject jsonObj) throws Exception {
        int state = jsonObj.getJSONObject("Data").getInt("State");
        if(state==3){
            //注册
            RegisterBusiness registerBusiness = new RegisterBusiness(baseAct);
            DesSecurity desSecurity = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
            String s = desSecurity.encrypt(thisPhone);
            registerBusiness.registerSubmitPhone(s,"-1",defaultPassword,defaultPassword,"","","","","");
        }
        else if(state==1){
            //登录
            sendLoginRequest(new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec).encrypt(thisPhone),"");
        }
        else if(state==2){
            //其他版本的账号，提示下载
            int productType = jsonObj.getJSONObject("Data").getInt("ProductVersion");
            confirm(jsonObj.getString(BusinessData.RP_Message), "下载安装", "知道了", (dialog, which) -> {
                //跳转下载页面
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = BusiUtil.isZHSMApp() ? Uri.parse("https://downloads-one.example/") : Uri.parse("https://downloads-two.example/");
                uri = productType == 51 ? Uri.parse("https://downloads-two.example/") : uri;
                intent.setData(uri);
                startActivity(intent);
            }, null);
        }
    }
    //处理微信登录结果，未绑定账号时跳转绑定页面
    private void handleWxLoginResult(JSONObject jsonObj) throws JSONException {
        JSONObject data = jsonObj.getJSONObject("Data");
        if (data.has("IsBindWX") && data.getBoolean("IsBindWX") == false) {
            Intent intent = new Intent(this,WXBindAccountNewActivity.class);
            intent.putExtra("WXNickName",wxNickName);
            intent.putExtra("WXHeadImgUrl",wxHeadImgUrl);
            intent.putExtra("WXUnionId",data.getString("WXUnionId"));
            startActivity(intent);
            finish();
        } else {
            //已绑定状态
            BusiUtil.setSharedPreferencesValue(baseContext,"LastLoginTypeForView","AccountLogin");
            //保存微信 unionid
            BusiUtil.setSharedPreferencesValue(baseContext, data.getString("UserLoginName") + "WXUnionId", wxUnionId);
            SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
            String wxLoginPassword = sharedPreferences.getString(data.getString("UserLoginName") + "PhonePassword", "");
            LoginUtil.executeLogin(this, jsonObj, data.getString("UserLoginName"),wxLoginPassword,false);
        }
    }
    /**
     * Each watcher sets its own flag and enables the button only when the other flag is also set.
     * Example: typing in the account field while the password is empty keeps the button grey;
     * typing a password afterwards makes both flags true, so the button becomes clickable and its
     * text turns white.
     */
    private void initInputWatchers() {
        accountEditText = (JoYinEditText) findViewById(R.id.et_account);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        accountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    accountFilled = true;
                    if(passwordFilled){
                        loginLayout.setClickable(true);
                        loginTextView.setTextColor(Color.parseColor("#ffffff"));
                        loginLayout.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                    }
                    else{
                        loginLayout.setClickable(false);
                        //按钮置灰
                        loginLayout.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        loginTextView.setTextColor(Color.parseColor("#66FFFFFF"));
                    }
                } else {
                    accountFilled = false;
                    loginLayout.setClickable(false);
                    //按钮置灰
                    loginLayout.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    loginTextView.setTextColor(Color.parseColor("#66FFFFFF"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    passwordFilled = true;
                    if(accountFilled){
                        loginLayout.setClickable(true);
                        loginLayout.setBackgroundResource(R.drawable.bg_ellipse_purple_new);
                        loginTextView.setTextColor(Color.parseColor("#ffffff"));
                    }
                    else{
                        loginLayout.setClickable(false);
                        //按钮置灰
                        loginLayout.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                        loginTextView.setTextColor(Color.parseColor("#66FFFFFF"));
                    }
                } else {
                    passwordFilled = false;
                    loginLayout.setClickable(false);
                    //按钮置灰
                    loginLayout.setBackgroundResource(R.drawable.bg_ellipse_purple_new_unable);
                    loginTextView.setTextColor(Color.parseColor("#66FFFFFF"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // The field is prefilled with the last saved phone, and a UserPhone extra in the intent
        // overrides it. The watchers are already attached, so the prefill updates accountFilled.
        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
        savedPhone = sharedPreferences.getString("Phone", "");
        savedPassword = sharedPreferences.getString(savedPhone + "PhonePassword", "");


        sharedPreferences.getString(savedPhone + "WXUnionId", "");
        accountEditText.setText(savedPhone);
        if (StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserPhone"))) {
            accountEditText.setText(getIntent().getStringExtra("UserPhone"));
        }
    }
    private TextView loginTextView;
    private LinearLayout loginLayout;
    //登录失败提示
    private void handleLoginError(JSONObject jsonObj) throws JSONException {
        if (jsonObj.getString(BusinessData.RP_Message).equals("网络连接失败，请检查网络设置!")) {
            alert("网络连接失败，请检查网络设置!");
        }
        else if (jsonObj.getString(BusinessData.RP_Message).equals("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！")) {
            alert("这个一个新账号，首次登录必须在线，请取消勾选兼容模式后重试！","知道了",null);
        } else {
            if(accountSelected&&jsonObj.getString(BusinessData.RP_Message).equals("该账号未注册，请先注册")){
                alert("该账号已无法登录，请选择其他账号");
                accountSelected=false;
            }
            else
                AndroidUtil.showToast(jsonObj.getString(BusinessData.RP_Message));
        }
    }
    /**
     * 跳转到验证码页面
     */
    private void launchVerification(String password) {
        String accountStr = accountEditText.getText().toString().trim();
        if (CommonUtil.checkMobileNum(accountStr)) {
            VerificationCodeActivity.launchActivityForRegister(this, accountStr,password);
        } else {
            alert("用户名输入错误，请重新输入，或使用微信/手机号注册新用户。");
        }
    }
}
