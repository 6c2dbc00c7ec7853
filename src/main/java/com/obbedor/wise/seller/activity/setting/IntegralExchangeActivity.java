/*
 * Shows the points-exchange web page for the logged-in user inside a WebView and connects it to
 * the native screen. onCreate builds the page URL from a string resource plus the user's contact
 * and user ids. It then calls initWebView, which configures the WebView, clears cookies and loads
 * the page. nowPageIndex tracks how deep the user is inside the page: link navigation and the
 * script's addNowPageIndex raise it, while subNowPageIndex and goBack lower it. Back press or the
 * left title button closes the screen only once the depth is back at 1. Page scripts reach the
 * activity through SysClientJsImpl, exposed as SysClientJs.
 */
package com.obbedor.wise.seller.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.about.AboutActivity;

public class IntegralExchangeActivity extends BaseActivity {
    WebView webView = null;
    /**
     * Navigation depth inside the web page, starting at 1 for the entry page; goBack uses it to
     * choose between an in-page back step and finishing.
     */
    int nowPageIndex = 1;
    boolean isError = false;
    TitleBarView titleBarView;
    /**
     * Full entry URL, kept so onRestart can reload the same page.
     */
    private String integralexchangeurl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);

        AboutActivity.IsNoShowRedIcon = true;

        // Sets up a one-shot reload: the first onRestart after this clears the static flag and
        // reloads the page.
        BaseListActivity.isRunReloadOnce = true;
        webView = (WebView)findViewById(R.id.webView);
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.setTitle("积分兑换");
        // The query string fixes ProductType at 1 and appends both ids as they are, e.g.
        // base?ProductType=1&ContactId=12&UserId=34.
        integralexchangeurl = getResources().getString(R.string.integral_exchange_html) + "?ProductType=1&ContactId=" + UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId();
        initWebView(integralexchangeurl);
        LogUtil.d("123654797",integralexchangeurl);
        // The right-side button opens MyExchangeActivity; the page's setTitle call can hide or
        // show it.
        titleBarView.setBtnRightFour("我的",this::onMyExchangeClick,"我的");
        titleBarView.setBtnLeftOnClickListener(this::onLeftClick);
    }
    final void onMyExchangeClick(View view){
        Intent intent=new Intent();
        intent.setClass(IntegralExchangeActivity.this, MyExchangeActivity.class);
        startActivity(intent);
    }
    final void onLeftClick(View view){
        goBack();
    }
    @SuppressLint("JavascriptInterface")
    private void initWebView(String url){
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);

        // Page scripts call the SysClientJsImpl methods through the global name SysClientJs.
        webView.addJavascriptInterface(new IntegralExchangeActivity.SysClientJsImpl(), "SysClientJs");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all mixed content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        try{
            // Cookies are wiped before every load, so the page starts without earlier session
            // cookies; a failure here is only printed and the load still goes ahead.
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch(Exception e){
            e.printStackTrace();
        }
        VdsAgent.setWebChromeClient(webView,new WebChromeClient());

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//拒绝无效证书
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If HandleUrlCall takes the URL, the method returns true and the WebView does not
                // navigate; otherwise the load proceeds and counts as one level deeper.
                CMBKeyboardFunc instance = new CMBKeyboardFunc(baseAct);

                if(instance.HandleUrlCall(webView, url) == false) {
                    nowPageIndex++;
                    return super.shouldOverrideUrlLoading(view, url);
                }
                else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the progress indicator opened in onPageStarted, so it stays visible only
                // while a page is loading.
                baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);

                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                isError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void onRestart() {
        // Only the first restart after the flag was set triggers a reload; depth goes back to 1
        // because the reload returns to the entry page.
        if(BaseListActivity.isRunReloadOnce) {
            BaseListActivity.isRunReloadOnce = false;//立即重置
            nowPageIndex = 1;
            initWebView(integralexchangeurl);
        }
        super.onRestart();
    }

    /**
     * WebView calls these methods on its own background thread, so the code that touches
     * nowPageIndex or views is posted with runOnUiThread.
     */
    public class SysClientJsImpl {
        final IntegralExchangeActivity activity = IntegralExchangeActivity.this;
        @JavascriptInterface
        public void showWaitView(){
            baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);
        }
        @JavascriptInterface
        public void closeWaitView(){
            baseAct.sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);
        }

        @JavascriptInterface
        public void showAlert(final String message) {
            alert(message);
        }

        @JavascriptInterface
        public void showToast(final String message) {
            AndroidUtil.showToastMessage(baseContext, message, 1);
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void addNowPageIndex(){
            runOnUiThread(() -> {
                if(nowPageIndex == 1){
                    nowPageIndex++;
                }
            });
        }
        @JavascriptInterface
        public void subNowPageIndex(){
            runOnUiThread(() -> {
                if(nowPageIndex > 1){
                    nowPageIndex--;
                }
            });
        }
        @JavascriptInterface
        public void setTitle(final String title){
            runOnUiThread(() -> {
                if(title.equals("积分抽奖")){
                    titleBarView.setBtnRightFour(false);
                }else{
                    titleBarView.setBtnRightFour(true);
                }
                titleBarView.setTitle(title);
            });
        }

    }
    public boolean parseScheme(String uri){
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Above depth 1, the page's own goBack() script takes the step back and depth drops by one.
     * For example, at depth 2 back press runs the script and leaves depth at 1, and the next back
     * press finishes the activity.
     */
    void goBack(){
        if(nowPageIndex > 1){
            nowPageIndex-- ;
            webView.loadUrl("javascript:goBack()");
        }else{
            finish();
        }
    }
}
