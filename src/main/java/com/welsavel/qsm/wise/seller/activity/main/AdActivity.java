/*
 * Shows an advertisement page in a WebView loaded from the "AdUrl" extra, and decides where the
 * user goes when they leave it. Back first walks the page's own history while nowPageIndex is
 * above 1. On the first page it either closes or relaunches the app, or, when opened from the
 * splash screen, attempts a login from saved preferences. Login replies reach handle, which stores
 * session data and then routes to the login screen or through startMainActivity and goMainPage,
 * where three chained requests run before the main screen starts. The SysClientJsImpl bridge lets
 * page JavaScript call native actions; getContactInfo and goNativePageByAction only act while the
 * current page host matches the host of the original ad URL.
 */
package com.welsavel.qsm.wise.seller.activity.main;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.db.SqlBuilder;
import com.welsavel.qsm.app.core.security.DesSecurity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginUtil;
import com.welsavel.qsm.wise.seller.activity.marketing.MarketingMainActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;
import com.welsavel.qsm.wise.seller.h5.YYOtherWebView;
import com.welsavel.qsm.wise.seller.h5.YYWebView;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdActivity extends BaseActivity{
    /**
     * Filled in goBack from saved preferences, then read by sendLoginRequest, startMainActivity
     * and handle, so goBack must run before any of those on the login path.
     */
    private String account;
    private String password;
    private WebView webView = null;
    private TitleBarView titleBar = null;
    /**
     * Counts pages loaded inside the WebView, starting at 1 for the ad page. It is incremented
     * when shouldOverrideUrlLoading loads a URL itself and decremented by goBack. The title bar is
     * only updated while it is 1.
     */
    private int nowPageIndex = 1;
    /**
     * Volatile because JavascriptInterface methods run on a WebView background thread and read
     * these, while onPageStarted writes currentHost on the UI thread.
     */
    private volatile String adHost = null;
    private volatile String currentHost = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad);

        // Must run after setContentView, because init looks up the title bar and WebView by id.
        init();
    }

    private void init(){
        titleBar = findViewById(R.id.titleBar);

        titleBar.setBtnLeftOnClickListener(v -> goBack());

        webView = findViewById(R.id.webView);

        String adUrl = getIntent().getStringExtra("AdUrl");

        // The AdUrl extra must be present, since indexOf is called on it directly. A URL
        // containing "flag=home_ad", e.g. "...?flag=home_ad", hides the title bar.
        if(adUrl.indexOf("flag=home_ad") > -1) {
            titleBar.setVisibility(View.GONE);
        }

        initWebView(getIntent().getStringExtra("AdUrl"));
    }

    /**
     * When this is the only entry in activityList, finishing would leave no screen open. In that
     * case it launches a Splash component, picking the package by BusiUtil.isZHSMApp and product
     * type (3, 51 or other), and this activity is left running. Otherwise it just finishes.
     */
    private void closeActivity()
    {
        if(activityList.size() == 1)
        {
            ComponentName comp = null;
            if(BusiUtil.isZHSMApp())
            {
                if(3 == BusiUtil.getProductType()){
                    comp = new ComponentName("com.obbedor.wise.seller.free", "com.welsavel.qsm.wise.seller.activity.Splash");
                }
                else{
                    comp = new ComponentName("com.obbedor.wise.seller", "com.welsavel.qsm.wise.seller.activity.Splash");
                }
            }
            else
            {
                if(3 == BusiUtil.getProductType()){
                    comp = new ComponentName("com.welsavel.qsm.wise.seller.free", "com.welsavel.qsm.wise.seller.activity.Splash");
                }
                else if(51 == BusiUtil.getProductType()){
                    comp = new ComponentName("com.welsavel.qsm.wise.seller.order", "com.welsavel.qsm.wise.seller.activity.Splash");
                }
                else{
                    comp = new ComponentName("com.welsavel.qsm.wise.seller", "com.welsavel.qsm.wise.seller.activity.Splash");
                }
            }
            // ACTION_MAIN with an explicit component, so no intent resolution is needed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(comp);
            startActivity(intent);
        }
        else{
            finish();
        }
    }

    /**
     * Back handling in three stages: in-page history first, then, if launched with IsFromSplash,
     * an automatic login attempt, otherwise closeActivity.
     */
    private void goBack(){
        if(nowPageIndex > 1){
            nowPageIndex--;
            // The script only steps the page history. For example, with nowPageIndex 3 one back
            // press leaves it at 2 and shows the previous page.
            webView.loadUrl("javascript:history.go(-1);");
            return;
        }

        if(getIntent().getBooleanExtra("IsFromSplash",false)){
            getSharedPreferences(APPConstants.SharedPreferences_URL,MODE_PRIVATE);

            // Credentials are keyed by the saved phone: the password under account +
            // "PhonePassword" and the union id under account + "WXUnionId".
            account=BusiUtil.getSharedPreferencesValue(baseContext,
                    "Phone");

            password=BusiUtil.getSharedPreferencesValue(baseContext,
                    account+ "PhonePassword");

            String unionId = BusiUtil.getSharedPreferencesValue(baseContext, account + "WXUnionId");

            boolean isRember = BusiUtil.getSharedPreferencesValue(baseContext,
                    account+ "isRememberPhone", false);

            String deviceToken = AndroidUtil.getDeviceId(this);

            // One-key path: the last login type is "OneKeyAccount" and a phone number is stored
            // under THIS_PHONE_NUM. The phone is DES-encrypted with the resource key and
            // APPConstants.initVec and sent with an empty password. Any exception ends back
            // handling here, so the user stays on the page.
            if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue(baseContext, "LastLoginType"))
                    && StringUtil.isStringNotEmpty(BusiUtil.getSharedPreferencesValue(baseContext,THIS_PHONE_NUM))) {
                try{
                    DesSecurity security = new DesSecurity(getResources().getString(R.string.des_key), APPConstants.initVec);
                    account = BusiUtil.getSharedPreferencesValue(baseContext, THIS_PHONE_NUM);

                    new LoginBusiness(AdActivity.this).phoneLogin(security.encrypt(account),"", 1,deviceToken);
                }catch (Exception e)
                {}
            } else	if ((StringUtil.isStringNotEmpty(account) || StringUtil.isStringNotEmpty(unionId))
                    && isRember && StringUtil.isStringNotEmpty(password)) {
                // Remembered-password path: needs isRememberPhone true, a non-empty password, and
                // either an account or a union id.
                sendLoginRequest(unionId);
            }
            else{
                // No usable saved login, so the login screen opens with only the extras
                // startLoginActivity copies over.
                Intent intent=new Intent();
                startLoginActivity(intent);
            }
        }
        else {
            closeActivity();
        }
    }

    /**
     * Picks the phoneLogin overload by whether a union id is present. handle processes the reply
     * whose action name is LoginBusiness.ACT_PhoneLogin.
     */
    private void sendLoginRequest(String unionId)
    {
        try {
            String deviceToken = AndroidUtil.getDeviceId(this);
            if (StringUtil.isStringNotEmpty(unionId)) {
                new LoginBusiness(AdActivity.this).phoneLogin(account, password,
                        1, deviceToken, unionId);
            }
            else {
                new LoginBusiness(AdActivity.this).phoneLogin(account, password,
                        1, deviceToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish(){
        // Posted through runOnUiThread because finish is also called from the JavaScript bridge
        // (closePage), which runs off the UI thread. View calls must happen on the UI thread.
        runOnUiThread(() -> {
            webView.removeAllViews();
        });
        super.finish();
    }

    /**
     * 跳转到登录界面，如果有上次登录信息则带入到登录界面
     */
    private void startLoginActivity(Intent intent){
        // Loads the row flagged as last login. If none exists, or the query fails, LocalUserInfo
        // is left as it was.
        String sql = "select * from sys_local_user where is_last_login = 1";

        JSONObject localUserInfo = null;

        try {
            localUserInfo = LoginUserDBHelper.queryJSONObject(sql, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (localUserInfo != null) {
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(localUserInfo);
        }

        // Push extras are forwarded. When PushType is present, the report fields are copied along
        // with a fixed SaleType 2 and ReportType 0.
        if (getIntent().hasExtra("IsPush")) {
            intent.putExtra("IsPush", true);
        }
        if (getIntent().hasExtra("PushType")){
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
        }
        // Login is reached through an implicit action rather than a class. The ad page then
        // finishes, so back from login does not return here.
        intent.setAction(WiseActions.Login_Action);
        startActivity(intent);

        finish();
    }

    /**
     * 跳转到登录界面（账号已过期）
     */
    private void startLoginActivityWithDueAccount(String dueDate){
        // Marks the account as expired and passes dueDate through as DeadLine to the login screen.
        Intent intent = new Intent();
        intent.putExtra("DeadLine", dueDate);
        intent.putExtra("HasBecomeDue", true);
        startLoginActivity(intent);
    }

    /**
     * 跳转到主界面
     */
    private void startMainActivity(){
        // Saves the logged-in user to the local sys_local_user table, adds any missing columns,
        // then applies the bill-count checks for product type 3 before going to goMainPage.
        UserLoginInfo.getInstances().setLoginFlag(login_flag);

        // The row is looked up by login_name equal to account, which goBack or handle set earlier.
        String sql = "select * from sys_local_user where login_name = '" + account + "'";

        LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
        LocalUserInfo.getInstances(baseAct).setLoginName(account);
        LocalUserInfo.getInstances(baseAct).setLoginPassword(password,null);

        // Clears is_last_login on every row before the save below. The flag is set to 1 in
        // LocalUserInfo above.
        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");

        JSONObject localUserInfo = null;

        try{
            localUserInfo = LoginUserDBHelper.queryJSONObject(sql, null);

            LocalUserInfo.getInstances(baseAct).setPwdType(1);

            String saveSql;
            // No row for this login name means a new id from UUID.randomUUID and an insert.
            // Otherwise the row is updated by its "id" column.
            if (localUserInfo == null) {
                LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());

                saveSql = SqlBuilder.buildInsertJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo()
                        , "sys_local_user");
            }
            else{
                saveSql = SqlBuilder.buildUpdateJSON(LocalUserInfo.getInstances(baseAct).getLocalLoginInfo()
                        , "sys_local_user", "id");
            }

            LoginUserDBHelper.exeSQL(saveSql);

            // 更新本地sqlite中的内容
            localUserInfo = LoginUserDBHelper.queryJSONObject(sql, null);

            // Re-read after saving so the in-memory LocalUserInfo matches the stored row.
            LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(localUserInfo);

            // 补充本地用户表中缺少的字段
            List<String> cmdList = new LinkedList<>();

            // Both column checks look at this user's row. Each missing column gets an ALTER TABLE
            // followed by an update setting it to 1 for this user, and the statements run in order
            // in one exeSQLList call. If the row is absent, nothing is added.
            localUserInfo = LoginUserDBHelper.queryJSONObject("select * from sys_local_user " +
                    "where login_name = '" + UserLoginInfo.getInstances().getUserLoginName() +
                    "'",null);

            if (localUserInfo != null && !localUserInfo.has("IsShowTip")) {
                cmdList.add("alter table sys_local_user add IsShowTip int ");

                cmdList.add("update sys_local_user set IsShowTip=1" +
                        " where login_name = '" + UserLoginInfo.getInstances().getUserLoginName() + "'");
            }

            if (localUserInfo != null && !localUserInfo.has("IsShowTabTip")) {
                cmdList.add("alter table sys_local_user add IsShowTabTip int ");

                cmdList.add("update sys_local_user set IsShowTabTip=1" +
                        " where login_name = '" + UserLoginInfo.getInstances().getUserLoginName() + "'");
            }

            LoginUserDBHelper.exeSQLList(cmdList);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // 免费版做额外处理
        if(3 == BusiUtil.getProductType()
                && !login_flag){
            // Runs only for product type 3 with login_flag false. A total at or above MaxBillCount
            // shows a blocking upgrade dialog. A monthly count at or above MaxMonthBillCount opens
            // DeadLineActivity instead and does not call goMainPage. Otherwise two one-time tips
            // cover the ranges [MinBillCount, MiddleBillCount) and [MiddleBillCount,
            // MaxBillCount).
            int billCount = UserLoginInfo.getInstances().getNowBillCount();
            if(billCount >= APPConstants.MaxBillCount){
                // "Upgrade now" opens the H5 intro page and does not continue login. "Later"
                // continues to goMainPage.
                BaseActivity.baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，当前单据" +
                        "数已超出，请升级专业版再继续使用。", "专业版不限单据量，且拥有更多实用功" +
                        "能，升级更可免费试用14天。", "单据量已达上限", "立即升级", "稍后",
                        (dialog, which) ->{
                            Intent intent = new Intent(baseContext,
                                    H5WebActivity.class);
                            intent.putExtra("IndexPath",
                                    "/other/introducepage/index");
                            startActivity(intent);
                        }, (dialog, which) -> goMainPage());
            }
            else if(UserLoginInfo.getInstances().getNowMonthBillCount() >= APPConstants.MaxMonthBillCount){
                Intent intentMethod = new Intent(BaseActivity.baseContext, DeadLineActivity.class);
                intentMethod.putExtra("IsMonth", true);
                BaseActivity.baseAct.startActivity(intentMethod);
            }
            else {
                // The first tip shows once per user. Its preference key is IsShowBillCountTipFirst
                // plus the lowercase user id.
                if (billCount >= APPConstants.MinBillCount && billCount < APPConstants.MiddleBillCount
                        && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                        APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().
                                getUserId().toLowerCase(), false)) {
                    // The flag is saved before the dialog is shown, so the tip does not appear
                    // again even if the dialog is dismissed without a choice.
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
                            APPConstants.IsShowBillCountTipFirst + UserLoginInfo.getInstances().
                                    getUserId().toLowerCase(), true);
                    BaseActivity.baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，您即" +
                            "将达到上限，请尽快升级，以免影响你的使用。", "专业版可无限开单，且拥有" +
                            "多员工协作、多仓库管理等40+实用功能。", "单据量即将达到上限", "立即升级", "稍后", (dialog, which) ->{
                        Intent intent = new Intent(baseContext,
                                H5WebActivity.class);
                        intent.putExtra("IndexPath",
                                "/other/introducepage/index");
                        startActivity(intent);
                    }, (dialog, which) -> goMainPage());
                }
                else if (billCount >= APPConstants.MiddleBillCount && billCount < APPConstants.MaxBillCount
                        && !BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext,
                        APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().
                                getUserId().toLowerCase(), false)) {
                    // Same pattern as the first tip, using a separate key, so a user crossing
                    // MiddleBillCount sees the second tip once.
                    BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,
                            APPConstants.IsShowBillCountTipSecond + UserLoginInfo.getInstances().
                                    getUserId().toLowerCase(), true);
                    BaseActivity.baseAct.confirm("免费版上限" + APPConstants.MaxBillCount + "张单据，您即" +
                            "将达到上限，请尽快升级，以免影响你的使用。", "专业版可无限开单，且拥有" +
                            "多员工协作、多仓库管理等40+实用功能。", "单据量即将达到上限", "立即升级", "稍后", (dialog, which) ->{
                        Intent intent = new Intent(baseContext,
                                H5WebActivity.class);
                        intent.putExtra("IndexPath",
                                "/other/introducepage/index");
                        startActivity(intent);
                    }, (dialog, which) -> goMainPage());
                }
                else{
                    // Counts below MinBillCount, or a tip already shown, go straight to the main
                    // page.
                    goMainPage();
                }
            }
        }
        else{
            goMainPage();
        }
    }

    /**
     * 登录成功后跳转主界面
     */
    public void goMainPage(){
        // Three requests are nested so each starts only after the previous one succeeds:
        // QueryResource sets permissions, DataboradSettingRedis sets the settings string, and
        // QueryAllSysConfig sets the config. Only the last success starts the main screen. The
        // second request alone is given an error callback, which shows a toast.
        final AdActivity adAct = this;
        JSONObject jsonObject = new JSONObject();
        try {
            // A failed put leaves QueryUserId out, and the request is still sent.
            jsonObject.put("QueryUserId", UserLoginInfo.getInstances().getUserId());
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(jsonObject1 -> {
            try {
                UserLoginInfo.getInstances().setPermData(jsonObject1.getJSONObject("Data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject params = new JSONObject();

            // The databoard request is sent with Type "1".
            params.put("Type", "1");

            AsyncRequestUtil.getInstance().request(jsonObjectDataboard -> {
                String result = BusiUtil.getValue(jsonObjectDataboard.getJSONObject("Data")
                        , "SettingStrFromRedis");

                UserLoginInfo.getInstances().setSettingStrFromRedis(result);

                JSONObject params2 = new JSONObject();

                AsyncRequestUtil.getInstance().request(jsonObjectSysConfig -> {
                    JSONArray result2 = jsonObjectSysConfig.getJSONArray("Data");

                    UserLoginInfo.getInstances().setConfigData(result2);

                    // Records which login style the screen should show next time, based on the
                    // saved LastLoginType.
                    if ("OneKeyAccount".equals(BusiUtil.getSharedPreferencesValue
                            (baseContext, "LastLoginType"))) {
                        BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "OneKeyLogin");
                    }
                    else{
                        BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");
                    }

                    Intent intent = new Intent();

                    // LoginUtil.startMainActivity receives the intent before it is started below.
                    LoginUtil.startMainActivity(adAct, intent);

                    // The login state is marked and the logout flag cleared before leaving, so the
                    // next screen sees a logged-in session.
                    isLogin = true;

                    AndroidUtil.setIsLogout(adAct, false);

                    // When local web files are marked as present, both cached web views are
                    // cleared and created again for the new session.
                    if(BusiUtil.getSharedPreferencesValue(baseContext, APPConstants
                            .HAS_LOCAL_VUE_FILE, false)) {
                        YYWebView.clear();
                        YYWebView.getInstance(baseContext); // 尝试初始化一次
                        YYOtherWebView.clear();
                        YYOtherWebView.getInstance(baseContext); //尝试初始化一次
                    }

                    startActivity(intent);

                    // Finishing here removes the ad page from the back stack once the main screen
                    // is up.
                    finish();


                }, params2, "User/SystemConfig/QueryAllSysConfig");

            }, jsonObjectError -> {
                String message = jsonObjectError.getString("Message");

                AndroidUtil.showToast(message);
            }, params, "User/Databorad/DataboradSettingRedis");

        }, jsonObject, "User/User/QueryResource");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed to goBack, so the system never finishes the activity
        // directly.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when currentHost equals adHost, ignoring case. For example, "A.host" and "a.host"
     * match. A null currentHost or a null adHost gives false.
     */
    private boolean isAdPage() {
        return adHost != null && adHost.equalsIgnoreCase(currentHost);
    }

    private void initWebView(String url) {
        LogUtil.d("广告url",url) ;
        // adHost is fixed from the first URL. currentHost starts equal to it, so the bridge works
        // during the first load before onPageStarted fires.
        adHost = Uri.parse(url).getHost();
        currentHost = adHost;
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is required both for the SysClientJs bridge and for the javascript: URLs used
        // in goBack and onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);

        webView.getSettings().setDomStorageEnabled(true);//添加localStorage支持
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webView的大小
        webView.getSettings().setAllowFileAccess(true);
        // 设置初始放大比例
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // No cache, so the ad content is fetched fresh each time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Scrollbars are hidden through the X5 extension only when it is available.
        if(webView.getX5WebViewExtension()!=null){
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }

        // Page scripts reach SysClientJsImpl under the name "SysClientJs".
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        // 清除Cookie
        try {
            // Clears all cookies before loading. Errors are only logged, and loading continues.
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This plain chrome client is replaced by wvcc at the end of this method.
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A null hit test result with a non-empty URL means the URL is loaded here and
                // counted as a new page for goBack. Only this branch increments nowPageIndex.
                WebView.HitTestResult htr = view.getHitTestResult();
                if((!TextUtils.isEmpty(url))&& htr ==null){
                    nowPageIndex++;
                    view.loadUrl(url);
                    return true;
                }

                // URLs that do not start with "http" are consumed and not loaded. For example, an
                // empty URL stops here, because "".startsWith("http") is false.
                if (!url.startsWith("http")) {
                    return true;
                }
                // Below API 26 the URL is loaded manually. From API 26 onward, false lets the
                // WebView load it itself.
                if (Build.VERSION.SDK_INT < 26) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成执行方法
                webView.loadUrl("javascript:showShareArea()");// 显示分享区域

                // A page finishing ends the progress bar through a message to the current base
                // activity.
                BaseActivity.baseAct.sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);

                super.onPageFinished(view, url);
            }

            // currentHost is updated on every page start. Moving to another host therefore turns
            // off the host-gated bridge methods until the ad host loads again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始时执行的方法
                currentHost = url == null ? null : Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

        });

        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only the first page sets the title, so later pages keep the ad's title.
                if(1 == nowPageIndex){
                    titleBar.setTitle(title);
                }

            }
        };
        webView.setWebChromeClient(wvcc);
    }

    /**
     * Bridge methods run on a WebView thread, not the UI thread. The share methods append
     * "?ContactId=" plus the current contact id to the URL the page passes in.
     */
    public class SysClientJsImpl {
        @JavascriptInterface
        public String getContactInfo(){
            JSONObject jo = new JSONObject();

            // Pages on other hosts receive "{}", so no user data is exposed to them.
            if (!isAdPage()) {
                return jo.toString();
            }

            try {
                jo.put("ContactId", UserLoginInfo.getInstances().getContactId());
                jo.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
                jo.put("ProductType", BusiUtil.getProductType());
                jo.put("ChannelName", AndroidUtil.getChannelName(BaseActivity.baseAct));
                jo.put("ClientSystem", "android");
                jo.put("UserId", UserLoginInfo.getInstances().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jo.toString();
        }

        @JavascriptInterface
        public void showWaitView() {
            // 显示等待圈，此处不做处理
        }

        @JavascriptInterface
        public void closeWaitView(){
            // Lets the page end the progress bar that onPageFinished also ends.
            BaseActivity.baseAct.sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);
        }

        /**
         * 分享到qq
         */
        @JavascriptInterface
        public void shareToQQ(String shareTitle,String shareUrl) {
            // For example, "p/share" becomes "p/share?ContactId=<id>", and the description is
            // empty.
            titleBar.shareMarketingToQQ(shareTitle, "", null, shareUrl
                    + "?" + "ContactId=" + UserLoginInfo.getInstances().getContactId());
        }

        /**
         * 分享到微信
         */
        @JavascriptInterface
        public void shareToWeChat(String shareTitle,String shareUrl) {
            titleBar.shareMarketingToWeChat(shareTitle, "", null, shareUrl
                    + "?" + "ContactId=" + UserLoginInfo.getInstances().getContactId());
        }

        /**
         * 分享到空间
         */
        @JavascriptInterface
        public void shareToQZone(String shareTitle,String shareUrl) {
            titleBar.shareMarketingToQZone(shareTitle, "", null,
                    shareUrl + "?" + "ContactId=" + UserLoginInfo.getInstances().getContactId());
        }

        /**
         * 分享到朋友圈
         */
        @JavascriptInterface
        public void shareToWeChatMoments(String shareTitle,String shareUrl) {
            titleBar.shareMarketingToWeXinMoments(shareTitle, "", null, shareUrl
                    + "?" + "ContactId=" + UserLoginInfo.getInstances().getContactId());
        }

        /**
         * 复制内容
         */
        @JavascriptInterface
        public void shareCopy(String copyValue,String suffix) {
            // Clipboard text is copyValue + suffix + "?ContactId=<id>". For example, "Try " and
            // "u" with contact 7 give "Try u?ContactId=7".
            copyContent(copyValue,suffix + "?" + "ContactId=" + UserLoginInfo.getInstances().getContactId());
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closePage(){
            // Calls the overridden finish, which posts the view cleanup to the UI thread.
            finish();
        }

        @JavascriptInterface
        public void toMarketingPage(){
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, MarketingMainActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toPayPage(){
            // Same target as toProductPay: the payment screen with no extras.
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void toProductPay() {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goNativePageByAction(String actionJson) {
            // Only the ad host may start native screens. Example input:
            // {"ActionName":"a","IntentDataList":[{"DataKey":"k","DataType":"3","DataValue":5}]}
            // starts action "a" with int extra k=5. DataType "2" means boolean, "3" int, "4"
            // double, and anything else or absent means string.
            if (!isAdPage()) {
                return;
            }
            // Any parse or type error, such as a missing ActionName or DataKey, is caught and
            // logged, and nothing is started.
            try {
                JSONObject ActionInfo = new JSONObject(actionJson);

                JSONArray IntentDataList = null;

                if (ActionInfo.has("IntentDataList")) {
                    IntentDataList = ActionInfo.getJSONArray("IntentDataList");
                }

                String ActionName = ActionInfo.getString("ActionName");

                Intent intent = new Intent();

                if (IntentDataList != null) {
                    int size = IntentDataList.length();

                    for (int i = 0; i < size; i++) {
                        JSONObject dataObj = IntentDataList.getJSONObject(i);

                        String dataType = "1"; //默认为字符串

                        if (dataObj.has("DataType")) {
                            dataType = dataObj.getString("DataType");
                        }

                        String dataKey = dataObj.getString("DataKey");

                        if ("2".equals(dataType)) {
                            intent.putExtra(dataKey, dataObj.getBoolean("DataValue"));
                        } else if ("3".equals(dataType)) {
                            intent.putExtra(dataKey, dataObj.getInt("DataValue"));
                        } else if ("4".equals(dataType)) {
                            intent.putExtra(dataKey, dataObj.getDouble("DataValue"));
                        } else {
                            intent.putExtra(dataKey, dataObj.getString("DataValue"));
                        }
                    }
                }

                intent.setAction(ActionName);

                // Started from the current base activity rather than this one.
                BaseActivity.baseAct.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callPhone(String phone){
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. NEW_TASK is set because this runs from the bridge.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }

        @JavascriptInterface
        public void openWebBrowser(String url){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The URL is handed to whatever app handles ACTION_VIEW for it.
            intent.setData(Uri.parse(url));

            startActivity(intent);
        }

        @JavascriptInterface
        public void toOnlineAsk(){
            PageUtils.toOnlineAsk();
        }

        @JavascriptInterface
        public void toOnlineAskHasUrl(String url){
            PageUtils.toOnlineAsk(url);
        }

        @JavascriptInterface
        public void toUpdateFree(){
            // Opens payment with IsFreeUpdate and IsShow set to true.
            Intent payIntent = new Intent();
            payIntent.setClass(BaseActivity.baseContext, ProductPayActivity.class);
            payIntent.putExtra("IsFreeUpdate", true);
            payIntent.putExtra("IsShow", true);
            startActivity(payIntent);
        }
    }

    /**
     * 复制内容
     */
    public void copyContent(String value, String suffix){
        // Joins value and suffix into one clipboard string, then shows a long toast.
        android.text.ClipboardManager cbm = (android.text.ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
        cbm.setText(value + suffix);

        AndroidUtil.showToastMessage(this,"复制成功",Toast.LENGTH_LONG);
    }

    @Override
    public void handle(Object message, MessageType taskType) {
        try {
            if(message instanceof BusinessData){
                BusinessData data = (BusinessData)message;
                JSONObject json = data.getData();
                if(json.getBoolean(BusinessData.RP_IsSuccess)){
                    if(LoginBusiness.ACT_PhoneLogin.equals(data.getActionName())){
                        // BalanceState is reset and set again only when LastBalanceTime is
                        // present. OnceBalanceTime falls back to "".
                        BalanceState="";
                        LoginActivity.IsCanEditData = true;
                        LoginActivity.cursobid = json.getJSONObject("Data").getString("SOBId");
                        LoginActivity.curbranchid= json.getJSONObject("Data").getString("BranchId");
                        if(json.getJSONObject("Data").has("LastBalanceTime")){
                            LoginActivity.LastBalanceDate = json.getJSONObject("Data").getString("LastBalanceTime") ;
                            BalanceState= json.getJSONObject("Data").getString("BalState");
                        }
                        if(json.getJSONObject("Data").has("LastBalSuccessTime")){
                            LoginActivity.OnceBalanceTime=json.getJSONObject("Data").getString("LastBalSuccessTime") ;
                        }else{
                            LoginActivity.OnceBalanceTime="";
                        }
                        // Both receive-pay read flags are reset for this user on every login.
                        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsReadReceivePayMenu, false);
                        BusiUtil.setSharedPreferencesValue(baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsReadReceivePayBottom, false);

                        // A missing ProductVersion defaults to 1 and is saved as a string under
                        // ProductType_Key.
                        int productversion = BusiUtil.getValue(json.getJSONObject("Data"), "ProductVersion", 1);

                        BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(), BusiUtil.ProductType_Key, productversion + "");

                        // For product type 3, IsDeadLine is forced to false before the login info
                        // is stored, so these accounts never take the expired-account route.
                        if (3 == BusiUtil.getProductType()) {
                            json.getJSONObject("Data").put("IsDeadLine", false);
                        }

                        UserLoginInfo.getInstances().setLoginInfo(json.getJSONObject("Data"));

                        LocalUserInfo.getInstances(baseAct).setLoginName(account);

                        UserLoginInfo.getInstances().setUserLoginName(account);

                        // A missing IsDeadLine counts as not expired.
                        boolean isDeadLine = false;
                        if (json.getJSONObject("Data").has("IsDeadLine"))
                            isDeadLine = json.getJSONObject("Data").getBoolean("IsDeadLine");
                        if (isDeadLine) {
                            startLoginActivityWithDueAccount(UserLoginInfo.getInstances().getDeadLineDate());
                        } else {
                            startMainActivity();
                        }
                    }
                }
                else{
                    // Failure or a rejected login shows the server message, then sends the user to
                    // the login screen.
                    AndroidUtil.showToast(json.getString(BusinessData.RP_Message));

                    Intent intent = new Intent();

                    startLoginActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
