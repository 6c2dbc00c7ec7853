/*
 * Shows a web preview of one product page in an embedded browser and lets that page call back into
 * the app. onCreate builds a login URL from the signed-in user's namespace, user id and app id,
 * passes the product detail path as an escaped redirect parameter, and hands the URL to
 * setupWebView. setupWebView configures the browser, clears its cookies, exposes SysClientJsImpl
 * to page scripts as SysClientJs, loads the URL, and installs a client that drives the shared
 * progress bar and keeps navigation on the start page's host. The bridge methods read user data,
 * launch in-app activities, show dialogs and toasts, and update the title bar.
 */
package com.obbedor.wise.seller.order.marketing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseListActivity for baseAct, baseContext, alert and sendMessageToActivity, which both
 * the browser client and the bridge use for context and progress messages.
 */
public class ProductPreviewActivity extends BaseListActivity{

    private WebView webView = null;

    /**
     * Set here and also changed later from page scripts through the bridge's setTitle.
     */
    private TitleBarView titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_back_list);
        webView = findViewById(R.id.webView);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("预览模式");

        // If the extra is absent, string concatenation puts the text "null" into the redirect
        // path.
        String ProductId = getIntent().getStringExtra("ProductId");
        // The %3F is an encoded question mark, so ProductId stays inside the rqurl value and does
        // not become a parameter of the login URL. For example, product id 42 yields
        // rqurl=/orderPlus/shop/product/detail.htm%3FProductId=42.
        String pageUrl = UserLoginInfo.getInstances().getNameSpace() + "//UCenter-webapp/orderPlus/shop/login/init.htm?View=1&UserId="+ UserLoginInfo.getInstances().getUserId()+"&AppId="+ BusiUtil.getAppId()+ "&rqurl="+"/orderPlus/shop/product/detail.htm%3FProductId="+ProductId;
        LogUtil.d("12312333",pageUrl);
        setupWebView(pageUrl);
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView(final String pageUrl) {
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript must stay enabled, or the page cannot call the SysClientJs bridge registered
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);

        // Page scripts reach this object as window.SysClientJs, and on API 17 and above only its
        // @JavascriptInterface methods are visible.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop onward the default blocks HTTP subresources on an HTTPS page, and
            // compatibility mode lets some of them load.
            webView.getSettings().setMixedContentMode(webView.getSettings().MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Stored cookies are removed before the first load, so the page starts without an earlier
        // session. CookieSyncManager must be created before getInstance is called, and any failure
        // here is only printed.
        try {
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebChromeClient webChromeClient = new WebChromeClient();
        if (webView instanceof WebView){
            VdsAgent.setWebChromeClient(webView, webChromeClient);
        }else {
            webView.setWebChromeClient(webChromeClient);
        }

        webView.loadUrl(pageUrl);

        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling the handler stops any page whose certificate check fails from
                        // loading.
                        handler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The keyboard helper handles the URL first, and a true result stops
                        // navigation. Otherwise the URL loads only if its host equals the start
                        // URL's host, ignoring case. A null host or a different host returns true,
                        // which blocks the load in this view without opening it anywhere else.
                        boolean res = new CMBKeyboardFunc(baseAct).HandleUrlCall(webView, url);
                        String host = Uri.parse(url).getHost();
                        if (res || host == null || !host.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                            return true;
                        } else {
                            // The base method returns false, so the WebView loads the URL itself.
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        // Pairs with the SHOW message in onPageStarted, so each page load opens
                        // and then closes the progress bar through the base activity.
                        baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }
        );
    }

    /**
     * The WebView calls these methods on its own background thread, not the main thread, so any UI
     * change has to be posted, as setTitle does with runOnUiThread.
     */
    public class SysClientJsImpl {
        /**
         * 获取联系人及客户端信息
         */
        @JavascriptInterface
        public String getContactInfo() {
            // Returned as a JSON string because the bridge passes only simple types. If a put
            // throws, the fields added so far are still returned.
            JSONObject resultData = new JSONObject();

            try {
                resultData.put("ContactId",UserLoginInfo.getInstances().getContactId());
                resultData.put("UserNum",UserLoginInfo.getInstances().getAllowEmpCount());
                resultData.put("ProductType",BusiUtil.getProductType());
                resultData.put("ChannelName", AndroidUtil.getChannelName(baseAct));
                resultData.put("ClientSystem","android");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return resultData.toString();
        }
        /**
         * 执行本地操作
         */
        @JavascriptInterface
        public void goNativePageByAction(String jsonStr){
            try {
                // Expects an object with ActionName and an optional IntentDataList of {DataKey,
                // DataType, DataValue} entries. A parse error or a missing key aborts the call
                // before any activity starts, and the error is only printed.
                JSONObject jsonObj = new JSONObject(jsonStr);

                JSONArray intentDataList = null;
                if(jsonObj.has("IntentDataList")){
                    intentDataList = jsonObj.getJSONArray("IntentDataList");
                }

                String actionName = jsonObj.getString("ActionName");

                Intent intent = new Intent();

                if(intentDataList != null){
                    String dataType;
                    String DataKey;
                    JSONObject data;
                    int size = intentDataList.length();
                    for(int i=0;i<size;i++){
                        data = intentDataList.getJSONObject(i);
                        dataType = "1"; //默认1是string
                        //1=string，2=boolean，3=int，4=double
                        if(data.has("DataType")){
                            dataType = data.getString("DataType");
                        }
                        DataKey = data.getString("DataKey");
                        // Any DataType other than 2, 3 or 4 is stored as a string. For example,
                        // {"DataKey":"Count","DataType":"3","DataValue":5} adds the int extra
                        // Count=5.
                        if("2".equals(dataType)){
                            intent.putExtra(DataKey, data.getBoolean("DataValue"));
                        }else if("3".equals(dataType)){
                            intent.putExtra(DataKey, data.getInt("DataValue"));
                        }else if("4".equals(dataType)){
                            intent.putExtra(DataKey, data.getDouble("DataValue"));
                        }else{
                            intent.putExtra(DataKey, data.getString("DataValue"));
                        }
                    }
                }

                intent.setAction(actionName);
                // Setting the package limits the implicit action intent to this app's own
                // components. If none matches, startActivity throws ActivityNotFoundException,
                // which is caught and printed.
                intent.setPackage(baseAct.getPackageName());
                baseAct.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * 显示等待框
         */
        @JavascriptInterface
        public void showWaitView(){
            // Sends the same messages that onPageStarted and onPageFinished send, so the page can
            // show and hide the progress bar around its own requests.
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
        }
        /**
         * 关闭等待框
         */
        @JavascriptInterface
        public void closeWaitView(){
            baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
        }
        /**
         * 弹出提示框
         */
        @JavascriptInterface
        public void showAlert(String msg){
            alert(msg);
        }
        /**
         * 弹出气泡信息
         */
        @JavascriptInterface
        public void showToast(String msg){
            AndroidUtil.showToastMessage(baseContext, msg, Toast.LENGTH_LONG);
        }
        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closePage(){
            ProductPreviewActivity.this.finish();
        }
        /**
         * 设置标题
         */
        @JavascriptInterface
        public void setTitle(final String titleStr){
            runOnUiThread(() -> {
                // That one title hides the first and third right buttons, and any other title
                // shows them again, so the buttons toggle every time the page sets its title.
                if (titleStr.equals("优惠券详情")) {
                    titleBar.setBtnRightFirst(false);
                    titleBar.setBtnRightThird(false);
                } else {
                    titleBar.setBtnRightFirst(true);
                    titleBar.setBtnRightThird(true);
                }
                titleBar.setTitle(titleStr);
            });

        }
    }
}
