/*
 * Shows a web page inside an X5 WebView and connects that page's purchase, upgrade, feedback and
 * sharing actions to native code. init builds the starting URL from intent extras and the
 * logged-in user, and the page then calls back through the SysClientJs bridge. selectPayType
 * stores the order fields and opens PayTypeSelectActivity for a result, and onActivityResult hands
 * the chosen method to pay. pay posts the order on a worker thread to get a signature, then starts
 * Alipay's PayTask or sends a WeChat PayReq; the Alipay outcome comes back to mHandler on the main
 * thread. Back presses go through goBack, and a shake, picked up by a listener registered in
 * onResume and removed in onStop, opens a help page.
 */
package com.welsavel.qsm.wise.seller.activity.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.ShareBean;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.FormCanEditSpinner;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.marketing.MarketingMainActivity;
import com.welsavel.qsm.wise.seller.business.AliPaySignBusiness;
import com.welsavel.qsm.wise.seller.business.WinxinPaySignBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPayActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity; init sets it to true when UpdateProductVersion is 1,
     * and this class never sets it back to false.
     */
    public static boolean isUpdateToZY = false;
    /**
     * Static; init sets it to true when UpdateProductVersion is 51, and this class only ever sets
     * it to true.
     */
    public static boolean isUpdateToERP = false;
    /**
     * Read again from the IsShow extra on every onCreate; when true, init replaces the purchase
     * URL it built with the feature-introduction page.
     */
    public static boolean isShow = false;
    /**
     * The four IsOpen flags are static and hold 1 or 0. The first one equal to 1, checked in the
     * order quick sale, clothing, household, hardware, chooses the ConfigName query parameter and
     * the version name shown in the success dialogs.
     */
    public static int isOpenQuickSale = 0; //是否开启快消
    public static int isOpenClothing = 0; //是否开启服装
    public static int isOpenHousehold = 0; //是否开启家电
    public static int isOpenHardware = 0; //是否开启五金
    /**
     * Stops pay from starting a second sign request while one is running; the worker thread clears
     * it once the server response has been parsed.
     */
    private boolean isSubmiting = false;
    private WebView webView = null;
    /**
     * Host of the first URL that initWebView loads; isTrustedUrl compares link hosts against it.
     */
    private String trustedHost;
    /**
     * Set to true in onPause and to false whenever the page calls selectPayType.
     */
    private boolean isNeedReload = true;
    /**
     * Filled by selectPayType from the page's JSON; pay sends order_No as outTradeNo and proSum as
     * totalFee.
     */
    private String userName, proYears, proSum, userNum, order_No;
    private String endTime;
    private String payRemark;  //付款说明
    private String orderType;

    /**
     * Static and set by the page through setUpdateVersion; downloadUpdate picks one of its two
     * download addresses by checking whether this equals 1.
     */
    public static int nowUpdateVersion = 1;


    /**
     * 支付宝所需
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 微信所需
     */
    private IWXAPI api;

    /**
     * Reference to the activity kept for the inner bridge class, which passes it to confirm in
     * upgradeSuccess.
     */
    private Activity act;

    /**
     * Copied from the logged-in user id in selectPayType and sent as clientUserId in both sign
     * requests.
     */
    private String cuId;  //客户端用户id
    /**
     * Holds the WeChat sign response between pay's UI-thread callback and gowxPay, which reads
     * every PayReq field from it.
     */
    private JSONObject json = null;

    /**
     * Appended as the CouponId query parameter; stays an empty string when the intent carries no
     * coupon extra.
     */
    private String CoupnId = ""; //代金券ID
    /**
     * Static. When true, init loads the product update page, pay reloads the IsOpen flags, and an
     * Alipay success shows the download dialog instead of setting payStatus.
     */
    public static boolean isFreeUpdate = false;  //是否是免费升级
    private WinxinPaySignBusiness weixinSign;
    private AliPaySignBusiness aliSign;

    // 摇一摇，打开帮助
    Handler sharkHandler = new Handler() {
        // Message 10 comes from the shake listener; the IsOpenHelpPage check keeps a help page
        // from being opened while one is already open.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                if (!IsOpenHelpPage)
                    sharkAction();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mustLogin = false;
        super.onCreate(savedInstanceState);
        act = this;
        // The listener posts to sharkHandler, but it only receives sensor events while it is
        // registered in onResume.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        LogUtil.d("UmengPushMessageHandler","进入推送Web页面");
        setContentView(R.layout.product_pay);

        // These extras are read before init because init builds the URL from isFreeUpdate,
        // CoupnId, isShow and title.
        isFreeUpdate = getIntent().getBooleanExtra("IsFreeUpdate", false);
        if(getIntent().hasExtra(" CouponId"))
            CoupnId = getIntent().getStringExtra(" CouponId");
        isShow = getIntent().getBooleanExtra("IsShow",false);
        if(getIntent().hasExtra("Title")){
            title = getIntent().getStringExtra("Title");
        }
        init();
        // Both sign helpers are created after init, so nothing that init runs can use them.
        weixinSign = new WinxinPaySignBusiness(this);
        aliSign = new AliPaySignBusiness(this);

        if(android.os.Build.VERSION.SDK_INT >= 19){
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private TitleBarView titleBar = null;

    private String title = "";
    /**
     * Sets up the title bar and the WeChat API, then picks the start URL from one of four
     * branches: IsBuyCloudServer, then Url, then UpdateProductVersion, then the default purchase
     * page. Example: UpdateProductVersion 51 with IsOpenClothing 1 gives buy_product_html +
     * "/pay/mobile4orderPlus.htm?AppId=<id>&ProductVersion=51&ConfigName=IsOpenClothing", followed
     * by the shared user parameters.
     */
    public void init() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        if(StringUtil.isStringNotEmpty(title)){
            titleBar.setTitle(title);
        }

        // Only feedback-list pages get a right-hand add button. It opens a new instance on the
        // feedback add form, with SaleType 2 for paying users and 1 for others.
        if(getIntent().getBooleanExtra("IsFeedBackList", false)){
            ProductPayActivity activity = this;
            titleBar.setBtnRightFirst(R.drawable.title_add_btn, v -> {
                Intent intent = new Intent(baseContext, ProductPayActivity.class);
                intent.putExtra("IsFeedBackAdd" , true);
                intent.putExtra("Url" , getResources().getString(R.string.feedback_html) +
                        "add4mobile.htm?ContactId=" + UserLoginInfo.getInstances().getContactId() + "&"
                        + "UserId=" + UserLoginInfo.getInstances().getUserId() + "&"
                        + "ProductType=" + BusiUtil.getProductType() + "&"
                        + "AppId=" + BusiUtil.getAppId() + "&"
                        + "SaleType=" + (UserLoginInfo.getInstances().getIsPay() ? "2" : "1") + "&"
                        + "UserPhone=" +UserLoginInfo.getInstances().getContactCode());

                activity.startActivity(intent);

            }, "新增意见反馈");
        }

        ProductPayActivity activity = this;
        // The title bar's back button goes through goBack, the same path as the hardware back key,
        // so both follow the same history and close rules.
        titleBar.setBtnLeftOnClickListener(v -> activity.goBack());

        // Registering with the app id here is what lets gowxPay and the WeChat pay flow use this
        // api instance later.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        api.registerApp(getString(R.string.wx_app_id));

        webView = (WebView) findViewById(R.id.webView);
        String url = "";

        // This branch is tested first, so IsBuyCloudServer wins over a Url extra that is also
        // present.
        if (getIntent().hasExtra("IsBuyCloudServer")){
            url = getString(R.string.buy_product_html) + "pay/mobile4cloudService.htm";
            url = url + "?UserId=" + UserLoginInfo.getInstances().getUserId()
                    + "&ClientSystem=Android" + "&timer=" + System.currentTimeMillis()
                    + "&ContactId=" + UserLoginInfo.getInstances().getContactId()
                    + "&AppId=" + BusiUtil.getAppId()
                    + "&IsZhsmApp=" + (BusiUtil.isZHSMApp() ? 1 : 0)
                    + "&ProductVersion="+BusiUtil.getProductType();
        } else if(getIntent().hasExtra("Url")){
            // Used as given unless IsPay is true. In that case it is treated as a path under
            // buy_product_html and must already contain a '?', because the added parameters start
            // with '&'.
            url = getIntent().getStringExtra("Url");
            //标记为立即购买的页面
            if(getIntent().hasExtra("IsPay") && getIntent().getBooleanExtra("IsPay",false)){
                url = getString(R.string.buy_product_html) + url;
                url = url + "&UserId=" + UserLoginInfo.getInstances().getUserId()
                        + "&ClientSystem=Android&CouponId=" + CoupnId
                        + "&ContactId=" + UserLoginInfo.getInstances().getContactId()
                        + "&BranchId=" + UserLoginInfo.getInstances().getBranchId()
                        + "&GetSource=3" + "&AppId=" + BusiUtil.getAppId()
                        + "&IsZhsmApp=" + (BusiUtil.isZHSMApp() ? 1 : 0)
                        + "&ProductVersion="+BusiUtil.getProductType();
            }
        }else {
            if(getIntent().hasExtra("UpdateProductVersion")){  //升级版本的购买页面
                int updateVersion = getIntent().getIntExtra("UpdateProductVersion",1);
                isOpenQuickSale = getIntent().getIntExtra("IsOpenQuickSale",0);
                isOpenClothing = getIntent().getIntExtra("IsOpenClothing",0);
                isOpenHousehold = getIntent().getIntExtra("IsOpenHousehold",0);
                isOpenHardware = getIntent().getIntExtra("IsOpenHardware",0);


                // Only 1 and 51 set an upgrade flag; any other version sets neither flag but is
                // still sent as ProductVersion.
                if(1 == updateVersion) {
                    isUpdateToZY = true;
                } else if(51 == updateVersion){
                    isUpdateToERP = true;
                }

                // Version 51 uses the order-plus page and every other version uses the plain
                // mobile page, and both carry AppId as their first parameter.
                if(updateVersion == 51){
                    url = getString(R.string.buy_product_html) + "/pay/mobile4orderPlus.htm?" + "AppId="+BusiUtil.getAppId();
                }else{
                    url = getString(R.string.buy_product_html) + "/pay/mobile.htm?" + "AppId="+BusiUtil.getAppId();
                }
                url = url + "&ProductVersion="+updateVersion;
                // Only the first flag equal to 1 adds a ConfigName. When none is set, a
                // basic-version user gets IsProfessionalVersion; anyone else gets no ConfigName.
                if(1 == isOpenQuickSale){
                    url = url + "&ConfigName=IsOpenQuickSale";
                }else if(1 == isOpenClothing){
                    url = url + "&ConfigName=IsOpenClothing";
                }else if(1 == isOpenHousehold){
                    url = url + "&ConfigName=IsOpenHousehold";
                }else if(1 == isOpenHardware){
                    url = url + "&ConfigName=IsOpenHardware";
                }else if(UserLoginInfo.getInstances().getIsBasicVersion()){
                    url = url + "&ConfigName=IsProfessionalVersion";
                }
            }else {
                // Starting value for the default page; the 51 and free-update branches below
                // replace it, and only the plain case keeps it and adds "?timer=".
                url = getString(R.string.buy_product_html) + "pay/mobile.htm";
                //产品版本
                if(BusiUtil.getProductType() == 51){
                    url = getString(R.string.buy_product_html) + "/pay/mobile4orderPlus.htm?" + "AppId="+BusiUtil.getAppId();
                }else {
                    if(isFreeUpdate){
                        url = getString(R.string.product_update_url) + "?" + "SOBId=" + UserLoginInfo.getInstances().getSobId()
                                + "&timer=" + System.currentTimeMillis()
                                + (login_flag ? "&IsDemo=1" : "");
                    }else {
                        // The timer value changes on every load, so each request URL is different.
                        url = url + "?timer=" + System.currentTimeMillis();
                    }
                }

                // Replaces whatever URL was chosen above, including the free-update page, with the
                // feature-introduction page.
                if(isShow){
                    url = getString(R.string.domain) + "FunctionalIntroduceMobileController/AllIntroducePage.htm" +
                            "?contactid=" + UserLoginInfo.getInstances().getContactId()+"&sobid="+ UserLoginInfo.getInstances().getSobId();
                }

                // An explicit target version from the extra (a string) takes precedence over the
                // current product type.
                if(getIntent().hasExtra("UpdateToProductVersion")) {
                    String updateToProductVersion = getIntent().getStringExtra("UpdateToProductVersion");
                    url = url + "&ProductVersion=" + updateToProductVersion;
                }else{
                    url = url + "&ProductVersion="+BusiUtil.getProductType();
                }
                // An IsBasicVersion extra of 1 asks for the professional config; without it, a
                // basic-version user is sent IsBasicVersion.
                if(getIntent().hasExtra("IsBasicVersion") && 1 == getIntent().getIntExtra("IsBasicVersion",0)){
                    url = url + "&ConfigName=IsProfessionalVersion";
                }else if(UserLoginInfo.getInstances().getIsBasicVersion()) {
                    url = url + "&ConfigName=IsBasicVersion";
                }
            }

            // Every URL from the two branches above already contains a '?', so these shared user
            // parameters are joined with '&'.
            url = url + "&UserId=" + UserLoginInfo.getInstances().getUserId()
                    + "&ClientSystem=Android&CouponId=" + CoupnId
                    + "&ContactId=" + UserLoginInfo.getInstances().getContactId()
                    + "&BranchId=" + UserLoginInfo.getInstances().getBranchId()
                    + "&GetSource=3" + "&AppId=" + BusiUtil.getAppId()
                    + "&IsZhsmApp="+ (BusiUtil.isZHSMApp() ? 1 : 0);
        }
        LogUtil.d("请求Url",url);
        // initWebView records this URL's host as trustedHost before loading it.
        initWebView(url);
    }

    /**
     * Checks in order: ClickBackClosePage closes at once; a success4mobile page clears this user's
     * saved login URL, marks local data as absent and logs out; otherwise the WebView steps back
     * through its history; with no history left it is destroyed and the page closes. Nothing
     * happens when the current URL is null.
     */
    private void goBack() {
        LogUtil.d(BusiUtil.Log_Tag, "Url=" + webView.getUrl());
        if (getIntent().getBooleanExtra("ClickBackClosePage", false)) {
            if(webView != null)
                webView.destroy();
            closeActivity();
        } else if (webView != null && webView.getUrl() != null) {

            //如果当前是成功跳转回来的页面则返回登录页面
            if (webView.getUrl().indexOf("success4mobile") > -1) {
                // Writing null under the login name clears that user's saved URL in the login
                // SharedPreferences.
                SharedPreferences urlSP = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Activity.MODE_PRIVATE);

                String loginUserName = UserLoginInfo.getInstances().getUserLoginName();
                urlSP.edit().putString(loginUserName,null).apply();
                JoyinWiseApplication.setHasLoalUserData(false);
                logout(false);
            } else if (webView.canGoBack()) { //是否可以后退
                webView.goBack();
            } else if(webView != null) {
                webView.destroy();
                closeActivity();
            }
        }
    }

    /**
     * A list size of 1 means this activity is the only one in activityList. It then launches the
     * Splash activity of the package chosen by app flavor and product type: 3 selects the free
     * package, 51 the order package (only for the non-ZHSM flavor), and anything else the main
     * package. Otherwise it simply finishes.
     */
    private void closeActivity(){
        if (activityList.size() == 1) {
            //如果只有当前一个Activity在运行，说明是从外面进来的，退出的时候应该转回去
            ComponentName cn;
            if(BusiUtil.isZHSMApp()){
                if(3 == BusiUtil.getProductType()){
                    cn = new ComponentName("com.obbedor.wise.seller.free",
                            "com.welsavel.qsm.wise.seller.activity.Splash");
                }else{
                    cn = new ComponentName("com.obbedor.wise.seller",
                            "com.welsavel.qsm.wise.seller.activity.Splash");
                }
            }else{
                if(3 == BusiUtil.getProductType()){
                    cn = new ComponentName("com.welsavel.qsm.wise.seller.free",
                            "com.welsavel.qsm.wise.seller.activity.Splash");
                }else if(51 == BusiUtil.getProductType()){
                    cn = new ComponentName("com.welsavel.qsm.wise.seller.order",
                            "com.welsavel.qsm.wise.seller.activity.Splash");
                }
                else {
                    cn = new ComponentName("com.welsavel.qsm.wise.seller",
                            "com.welsavel.qsm.wise.seller.activity.Splash");
                }
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(cn);
            startActivity(intent);
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every back key press; goBack decides between stepping back in history, logging
        // out or closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one selectPayType uses to open PayTypeSelectActivity, whose result
        // code is the chosen method: pay handles 1 as Alipay and 2 as WeChat and ignores any other
        // value.
        if (requestCode == 0) {
            pay(resultCode);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if(webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false); //上下滚动条隐藏
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);//左右滚动条隐藏
        }

        // Page scripts reach every bridge method under the name SysClientJs; it is registered
        // before loadUrl, so it is available to the first page.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

        // If clearing cookies fails, the error is only logged and the page still loads.
        try {
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient());
        trustedHost = Uri.parse(url).getHost();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("立即购买Url",url);

                if(!url.startsWith("http")){
                    return true;
                }

                if(!isTrustedUrl(url)){
                    try {
                        // Any failure to start a viewer is only logged, and the link is still
                        // consumed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                if(StringUtil.isStringEmpty(title)){

                    if(url.indexOf("pay")>-1){
                        //如果是购买页面，直接显示购买确认，否则显示网页标题
                        titleBar.setTitle("购买确认");
                    }else{
                        titleBar.setTitle(view.getTitle());
                    }
                }

                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


        });
    }

    /**
     * Hosts are compared case-insensitively. A URL with no host returns false. A link matches when
     * its host equals the host of the first loaded URL or the host of any of the four configured
     * base URLs.
     */
    private boolean isTrustedUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        if (host.equalsIgnoreCase(trustedHost)) return true;
        int[] ids = {R.string.buy_product_html, R.string.feedback_html, R.string.domain, R.string.product_update_url};
        for (int id : ids) {
            if (host.equalsIgnoreCase(Uri.parse(getString(id)).getHost())) return true;
        }
        return false;
    }

    /**
     * For free upgrades the static IsOpen flags are reloaded from the extras so that mHandler can
     * name the new version. Method 1 sends an aliPaySignLogic request and method 2 a
     * wxPaySignLogic request, which also carries IsZhsmApp and appType. Both go to
     * svt/ProductInteraction.shtml under buy_product_html on a new thread.
     */
    private void pay(int payType) {

        getResources().getString(R.string.produceName);
        if (!isFreeUpdate) {
            if(3 != BusiUtil.getProductType()){
                BusiUtil.getProductType();
            }
        } else {

            //表明是免费升级，读取要升级的行业版本
            if(getIntent().hasExtra("UpdateProductVersion")){
                isOpenQuickSale = getIntent().getIntExtra("IsOpenQuickSale",0);
                isOpenClothing = getIntent().getIntExtra("IsOpenClothing",0);
                isOpenHousehold = getIntent().getIntExtra("IsOpenHousehold",0);
                isOpenHardware = getIntent().getIntExtra("IsOpenHardware",0);
            }
        }

        if (1 == payType) { //支付宝
            if (!isSubmiting) {
                isSubmiting = true;
                // Copied into a local so that the worker thread sends the remark as it was when
                // the pay method was chosen.
                String rem = payRemark;
                new Thread(() -> {
                    try {
                        JSONObject mJson = new JSONObject();
                        mJson.put("clientUserId", cuId);
                        mJson.put("outTradeNo", order_No);
                        mJson.put("subject", rem);
                        mJson.put("body", rem);
                        mJson.put("totalFee", proSum);
                        mJson.put("TransId", "aliPaySignLogic");
                        // post blocks until the server answers, which is why this runs on its own
                        // thread rather than on the UI thread.
                        String res = post(getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml",
                                mJson.toString());

                        JSONObject resJson = new JSONObject(res);
                        // Cleared on the worker thread as soon as the response has parsed, before
                        // the UI callback runs.
                        isSubmiting = false;
                        // Moved back to the UI thread because both performPay and alert work with
                        // the activity. STATUS "1" passes signData and sign on. Any other STATUS,
                        // or no STATUS at all, shows the server's MSG.
                        runOnUiThread(() -> {
                            try {
                                if (resJson.has("STATUS")) {
                                    if ("1".equals(resJson.getString("STATUS"))) {
                                        String sign = resJson.getString("sign");
                                        performPay(resJson.getString("signData"), sign);
                                    } else {
                                        alert(resJson.getString("MSG"));
                                    }
                                } else {
                                    alert(resJson.getString("MSG"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        } else if (2 == payType) { //微信支付
            if (!isSubmiting) {
                isSubmiting = true;
                String rem = payRemark;
                new Thread(() -> {
                    try {
                        JSONObject mJson = new JSONObject();
                        mJson.put("clientUserId", cuId);
                        mJson.put("outTradeNo", order_No);
                        mJson.put("subject", rem);
                        mJson.put("body", rem);
                        mJson.put("totalFee", proSum);
                        mJson.put("TransId", "wxPaySignLogic");
                        mJson.put("IsZhsmApp", BusiUtil.isZHSMApp() ? 1 : 0);
                        mJson.put("appType",getString(R.string.app_type));

                        String res = post(getString(R.string.buy_product_html) + "svt/ProductInteraction.shtml",
                                mJson.toString());

                        JSONObject resJson = new JSONObject(res);
                        isSubmiting = false;
                        runOnUiThread(() -> {
                            try {
                                if (resJson.has("STATUS")) {
                                    if ("1".equals(resJson.getString("STATUS"))) {
                                        // Kept in the field because gowxPay takes no argument and
                                        // reads every PayReq value from it.
                                        json = resJson;
                                        gowxPay();
                                    } else {
                                        alert(resJson.getString("MSG"));
                                    }
                                }else{
                                    alert(resJson.getString("MSG"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
    }

    /**
     * Copies the server's lowercase keys into a PayReq and sends it through the api registered in
     * init. If any key is missing, a JSONException is thrown before sendReq, and the caller's
     * catch only logs it.
     */
    private void gowxPay() throws JSONException {
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        req.extData = "app data";
        api.sendReq(req);
    }

    /**
     * Builds signResult + "&sign=\"" + encoded sign + "\"&" + getSignType(). Example: signResult
     * "a=1" and sign "x+y" give a=1&sign="x%2By"&sign_type="RSA". payV2 blocks until the user
     * finishes, so it runs on its own thread, and the result map is passed to mHandler as
     * SDK_PAY_FLAG.
     */
    private void performPay(String signResult, String sign) {
        try {
            final String payInfo = signResult
                    + "&sign=\""
                    + URLEncoder.encode(sign, "UTF-8") + "\"&" + getSignType();
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(baseAct);
                Map<String, String> result = alipay.payV2(payInfo, true);//支付宝支付

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册加速度传感器监听器
        if (sensorManager != null) {
            // Registered here and removed in onStop, so shakes are only detected while the
            // activity is in the foreground.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to a feedback list, for example after adding an entry in the instance opened
        // by the title bar button, reloads it so the new entry shows.
        if(webView.getUrl().indexOf("feedback/list4mobile") > -1){
            webView.reload();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消加速度传感器监听器
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 支付宝回调方法
     */
    private Handler mHandler = new Handler() {
        // Reads resultStatus and memo from the Alipay result; "9000" is treated as success. A
        // normal purchase sets payStatus to 1 for the page to poll through getPayStatus. A free
        // upgrade shows a download-or-exit dialog instead. If a key is missing, the catch shows a
        // failure that includes whatever memo was already read.
        public void handleMessage(Message msg) {
            try {
                @SuppressWarnings("unchecked")
                Map<String, String> obj = (Map<String, String>) msg.obj;

                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        String msgStr = "";
                        try {
                            String statusCode = obj.get("resultStatus").toString();
                            msgStr = obj.get("memo").toString();
                            LogUtil.d("ProductPay", "DD:" + obj.toString());
                            if (statusCode.equals("9000")) {
                                AndroidUtil.insertGrowingLog("20004");  //支付有成功标识就算支付成功
                                if (isFreeUpdate) {

                                    // Defaults to the professional name and is replaced by the
                                    // first IsOpen flag equal to 1, in the same order init uses.
                                    String updateProductVersionName = "专业版";
                                    if (1 == isOpenQuickSale) {
                                        updateProductVersionName = "进销存快消版";
                                    } else if (1 == isOpenClothing) {
                                        updateProductVersionName = "进销存服装版";
                                    } else if (1 == isOpenHousehold) {
                                        updateProductVersionName = "进销存家电数码版";
                                    } else if (1 == isOpenHardware) {
                                        updateProductVersionName = "进销存五金建材版";
                                    }

                                    confirm("您的账号已成功升级为" + updateProductVersionName + "，请下载" +
                                                    updateProductVersionName + "软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载" + updateProductVersionName + "才能登录使用哦！）",
                                            "下载安装", "知道了",
                                            (dialogInterface, i) -> downloadUpdate(dialogInterface, i),
                                            (dialogInterface, i) -> exitApp(dialogInterface, i));
                                } else
                                    payStatus = 1;
                            } else {
                                alert("支付失败。" + msgStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alert("支付失败。" + msgStr);
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Opens one of two download addresses in a viewer, chosen by whether nowUpdateVersion is
        // 1, and then exits the app. Both dialog buttons end by leaving the app.
        private void downloadUpdate(DialogInterface dialogInterface, int i) {
            Uri uri;
            if(nowUpdateVersion == 1)
                uri = Uri.parse("https://download.example/a");
            else
                uri = Uri.parse("https://download.example/als");

            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
            exitSystem();
        }

        private void exitApp(DialogInterface dialogInterface, int i) {
            exitSystem();
        }
    };

    @Override
    public void onPause() {
        // Runs before super.onPause; selectPayType is the only place in this class that sets the
        // flag back to false.
        isNeedReload = true;
        super.onPause();
    }

    // 摇一摇，打开帮助
    /**
     * 摇一摇时打开当前页面的帮助
     */
    public void sharkAction() {

        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);

        if (StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Main_ConfirmPay))
            return;

        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_ConfirmPay);
        startActivity(intent);

    }

    /**
     * 提交付款签名请求
     *
     * @param url  请求地址
     * @param json 支付请求json
     * @return 服务器返回内容
     * @throws IOException
     */
    String post(String url, String json) throws IOException {
        // Makes a synchronous OkHttp call with a JSON body and returns the raw body text. It must
        // not run on the main thread, and pay always calls it from a worker thread. A network
        // failure throws IOException, and non-success HTTP responses still return their body.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(FormCanEditSpinner.JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }


    public class SysClientJsImpl {

        @JavascriptInterface
        public void shareImageToWeComment(String data) {
            LogUtil.d("JsImplSysClient","分享到朋友圈参数：" + data);
            if (Build.VERSION.SDK_INT >= 23) {
                int checkCallPhonePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
            }
            ShareBean bean = ShareBean.objectFromData(data);

            ShareUtil.shareImageToWeChartMFriend(
                    "",
                    "",
                    bean.getImgUrl()
            );
        }

        @JavascriptInterface
        public void shareImageToWeChartFriend(String data) {
            LogUtil.d("JsImplSysClient","分享到微信好友参数：" + data);
            if (Build.VERSION.SDK_INT >= 23) {
                int checkCallPhonePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                    return;
                }
            }
            ShareBean bean = ShareBean.objectFromData(data);

            ShareUtil.shareImageToWeChartFriend(
                    "",
                    "",
                    bean.getImgUrl()
            );

        }

        /**
         * 升级成功
         */
        @JavascriptInterface
        public void upgradeSuccess() {
            String updateProductVersionName = "";
            if (1 == isOpenQuickSale) {
                updateProductVersionName = "快消版";
            } else if (1 == isOpenClothing) {
                updateProductVersionName = "服装版";
            } else if (1 == isOpenHousehold) {
                updateProductVersionName = "家电数码版";
            } else if (1 == isOpenHardware) {
                updateProductVersionName = "五金建材版";
            }

            confirm(act, "升级成功", "您的账号已成功升级为示例·ERP" + updateProductVersionName + "，请下载示例ERP软件登录使用，祝您生意兴隆！" +
                            "（小贴士：如果您手机端和电脑客户端都在使用，记得去下载ERP登录使用哦！）",
                    "下载安装", "以后再说",
                    (dialogInterface, i) -> logout(true, "https://download.example/android/erp_latest.apk"),
                    (dialogInterface, i) -> logout(true));
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String getContactInfo() {
            // If a JSONException occurs, the object built so far is still returned as a string.
            JSONObject json = new JSONObject();
            try {
                json.put("ContactId", UserLoginInfo.getInstances().getContactId());
                json.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
                json.put("ProductType", BusiUtil.getProductType());
                json.put("ChannelName", AndroidUtil.getChannelName(baseAct));
                json.put("ClientSystem", "android");
                json.put("IsZhsmApp", BusiUtil.isZHSMApp() ? "1" : "0");
                json.put("UserId", UserLoginInfo.getInstances().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * 取得支付信息并打开支付方式选择页面
         */
        @JavascriptInterface
        public void selectPayType(String value) {
            try {
                isNeedReload = false;
                LogUtil.d("ProductPayActivity", "请求参数：" + value);
                JSONObject json = new JSONObject(value);
                userName = json.getString("userName");
                proYears = json.getString("proYears");
                proSum = json.getString("proSum");
                userNum = json.getString("userNum");
                order_No = json.getString("order_No");
                if (json.has("endtime"))
                    endTime = json.getString("endtime");
                if (json.has("payRemark"))
                    payRemark = json.getString("payRemark");
                if (json.has("orderType"))
                    orderType = json.getString("orderType");

                cuId = UserLoginInfo.getInstances().getUserId();
                Intent intent = new Intent();
                intent.setClass(baseContext, PayTypeSelectActivity.class);
                startActivityForResult(intent, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showWaitView() {
            // Both wait-view calls forward to the base activity's message handler, which shows or
            // hides a progress bar.
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void closeWaitView() {
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void showAlert(String value) {
            alert(value);
        }

        @JavascriptInterface
        public void showToast(String value){
            AndroidUtil.showToastMessage(baseContext,value, Toast.LENGTH_LONG);
        }

        @JavascriptInterface
        public void sendShareSuccessMsg(String SendUserId){
            JSONObject mJson = new JSONObject();
            try {
                mJson.put("SendUserId",SendUserId);

                AsyncRequestUtil.getInstance().request((msg)->{

                },(msg)->{

                },mJson,"User/Recommend/SendShareSuccessMsg");

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 完成按钮，关闭当前页面
         */
        @JavascriptInterface
        public void goHome() {
            // Only finishes this instance and skips goBack's logout and Splash-launch logic.
            finish();
        }

        @JavascriptInterface
        public void setUpdateVersion(int version) {
            // Stored in a static field, so it still holds after this activity is recreated, and
            // downloadUpdate reads it.
            nowUpdateVersion = version;
        }

        @JavascriptInterface
        public void clearPayStatus(){
            payStatus = 0;
        }

        /**
         * 重新登录
         */
        @JavascriptInterface
        public void goLogin() {
            // Repeats goBack's success-page steps: clears this user's saved login URL, marks local
            // data as absent and logs out without the download option.
            SharedPreferences urlSP = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Activity.MODE_PRIVATE);

            String loginUserName = UserLoginInfo.getInstances().getUserLoginName();
            urlSP.edit().putString(loginUserName,null).apply();
            JoyinWiseApplication.setHasLoalUserData(false);

            logout(false);
        }

        @JavascriptInterface
        public int getPayStatus(){
            return payStatus;
        }

        @JavascriptInterface
        public void shareToWeChat(String title,String description,String img,String link){
            titleBar.shareMarketingToWeChat(title,description,link,img);
        }

        @JavascriptInterface
        public void shareToWeChatMoments(String title,String description,String img,String link){
            titleBar.shareMarketingToWeXinMoments(title,description,link,img);
        }

        @JavascriptInterface
        public void callPhone(String value) {
            if (Build.VERSION.SDK_INT >= 23) {
                int checkCallPhonePermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
                if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 200);
                    return;
                }
            }

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        /**
         * Both page-index methods are empty, so calls from the page have no effect.
         */
        @JavascriptInterface
        public void addNowPageIndex(){
        }

        @JavascriptInterface
        public void clearNowPageIndex(){
        }

        @JavascriptInterface
        public String getInOnline(){
            // Always returns "1".
            return "1";
        }

        /**
         * 去营销页面
         */
        @JavascriptInterface
        public void toMarketingPage() {
            Intent intent = new Intent();
            intent.setClass(baseContext, MarketingMainActivity.class);
            startActivity(intent);
        }

        /**
         * 免费升级
         */
        @JavascriptInterface
        public void toUpdateFree() {
            Intent intent = new Intent();
            intent.setClass(baseContext, ProductPayActivity.class);
            intent.putExtra("IsFreeUpdate", true);
            intent.putExtra("IsShow", true);
            startActivity(intent);
        }

        /**
         * 购买商品
         */
        @JavascriptInterface
        public void toProductPay() {
            // Opens a new instance with no extras, so init takes the default purchase-page branch.
            Intent intent = new Intent();
            intent.setClass(baseContext, ProductPayActivity.class);
            startActivity(intent);
        }

        /**
         * 点击购买按钮，进入购买确认页面
         */
        @JavascriptInterface
        public void toPayPage() {
            Intent intent = new Intent();
            intent.setClass(baseContext, ProductPayActivity.class);
            startActivity(intent);
        }

        /**
         * 在线提问
         */
        @JavascriptInterface
        public void toOnlineAsk() {
            PageUtils.toOnlineAsk();
        }

        /**
         * 在线提问
         */
        @JavascriptInterface
        public void toOnlineAskHasUrl(String url) {
            PageUtils.toOnlineAsk(url);
        }

        /**
         * 前往反馈列表
         */
        @JavascriptInterface
        public void goFeedbackList(){

            Intent intent = new Intent(baseContext, ProductPayActivity.class);
            intent.putExtra("IsFeedBackList" , true);
            intent.putExtra("Url" , baseContext.getResources().getString(R.string.feedback_html) +
                    "list4mobile.htm?ContactId=" + UserLoginInfo.getInstances().getContactId() + "&"
                    + "UserId=" + UserLoginInfo.getInstances().getUserId() + "&"
                    + "ProductType=" + BusiUtil.getProductType() + "&"
                    + "AppId=" + BusiUtil.getAppId() + "&"
                    + "SaleType=" + (UserLoginInfo.getInstances().getIsPay() ? "2" : "1") + "&"
                    + "UserPhone=" +UserLoginInfo.getInstances().getContactCode());

            baseAct.startActivity(intent);
            finish();
        }

        /**
         * 获取当前用户注册时间
         */
        @JavascriptInterface
        public String getRegisterDate(){
            return UserLoginInfo.getInstances().getRegisterTime();
        }


        @JavascriptInterface
        public void savePageLog(String url){
            new CommonBusiness(baseAct).savePageLog(url);
        }

        @JavascriptInterface
        public void insertGrowingIOLog(String param){
            try{
                // Expects an object with an EventId key; malformed JSON or a missing key is only
                // logged and nothing is recorded.
                JSONObject json = new JSONObject(param);
                String eventId = json.getString("EventId");
                AndroidUtil.insertGrowingLog(eventId);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void launchMiniProgram(String userName, String path, int type){
            String appId = baseContext.getResources().getString(R.string.wx_app_id);
            IWXAPI api = WXAPIFactory.createWXAPI(baseContext, appId);

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            req.miniprogramType = type;
            api.sendReq(req);
        }

        @JavascriptInterface
        public String getIsZhsmApp(){
            return BusiUtil.isZHSMApp() ? "1" : "0";
        }

    }

     /**
      * Appended by performPay after the encoded sign to name the signature algorithm.
      */
     public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
