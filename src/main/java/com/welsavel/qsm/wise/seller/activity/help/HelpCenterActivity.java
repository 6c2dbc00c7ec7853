/*
 * Shows a help page in a full-screen embedded web view under a title bar. The title and URL come
 * from intent extras; when no usable URL is given, a default page is chosen, which product type
 * and the IsForQQ extra can replace. pageIndex counts in-view http navigations, so the back key
 * steps back through web history until the count is back at 1 and then closes the activity. Page
 * scripts can show or hide the shared wait view through the SysClientJs bridge.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 使用说明
 */
public class HelpCenterActivity extends BaseActivity {
    /**
     * Assigned in initPage before initWebView configures it; goBack and the key handler depend on
     * it being set.
     */
    private WebView webView = null;
    /**
     * 如果页面后退，该变量不累加，WebViewClient方法不会回调
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_center);
        initPage();
    }

    /**
     * 初始化页面
     */
    private void initPage() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar); //标题栏
        if (getIntent().hasExtra("HelpTitle")) {
            titleBar.setTitle(getIntent().getStringExtra("HelpTitle"));
        } else {
            titleBar.setTitle("帮助中心");
        }
        webView = (WebView) findViewById(R.id.webView);
        String urlStr; //加载使用说明链接
        // The fallback chain runs when HelpUrl is absent or empty. Product types 1, 2 and 3 each
        // replace the generic page. IsForQQ is checked last, so it wins over the product type:
        // product type 2 plus IsForQQ loads the IsForQQ page.
        if (!getIntent().hasExtra("HelpUrl") || !StringUtil.isStringNotEmpty(getIntent().getStringExtra("HelpUrl"))) {
            urlStr = "https://help.example/display/dhj";
            if (BusiUtil.getProductType() == 1) {
                urlStr = "https://help.example/display/zyandroid";

            } else if (BusiUtil.getProductType() == 2) {
                urlStr = "https://help.example/display/lsandroid";

            } else if (BusiUtil.getProductType() == 3) {
                urlStr = "https://help.example/display/mfandroid";
            }
            //判断是否QQ入口
            if (getIntent().hasExtra("IsForQQ")) {
                urlStr = "https://help.example/pages/viewpage.action?pageId=2168570";
            }
        } else {
            urlStr = getIntent().getStringExtra("HelpUrl");
        }
        initWebView(urlStr);
    }


    /**
     * 后退
     */
    private void goBack() {
        // Both checks must pass to step back in the page. For example, after the first page (count
        // 1) and two followed links (count 3), two back presses return the count to 1 and the
        // third finishes the activity.
        if (pageIndex > 1 && webView.canGoBack()) {
            pageIndex--;
            // The count is lowered before the script goes back one history entry, so it stays
            // matched with the page depth.
            webView.loadUrl("javascript:history.go(-1);");
        } else {
            finish(); //退出当前页面
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(); //后退
            // Returning true consumes the back key, so the default handling does not also close
            // the activity.
            return true; //系统任何不处理事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化WebView
     *
     * @param urlStr 连接
     */
    private void initWebView(String urlStr) {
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
        // With no caching, help pages are fetched again on every load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The extension object can be null, so the scrollbar calls are made only when it exists.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
        }
        // Page scripts reach the SysClientJsImpl methods under the name SysClientJs.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        /**
         * 清空Cookie
         */
        try {
            // The sync manager instance must be created before getInstance is called. Any failure
            // while clearing cookies is only printed, and the page still loads.
            CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(urlStr);            // 以url形式加载页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Counted only for http links, so blocked non-http links leave the back depth as is.
                //页面内跳转
                if (!url.startsWith("http")) {
                    //拦截非http链接
                } else {
                    // The link is counted before it loads. Below API 26 the view loads it
                    // explicitly and returns true. On 26 and above it returns false so the web
                    // view loads it itself. Both paths keep the back depth in step.
                    pageIndex++;
                    if (Build.VERSION.SDK_INT < 26) {
                        view.loadUrl(url);
                    } else {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    //自定义js类
    public class SysClientJsImpl {
        @JavascriptInterface
        public void showWaitView() {
            // The message goes to the static BaseActivity.baseAct and not directly to this
            // instance.
            BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR); //显示等待界面
        }

        @JavascriptInterface
        public void closeWaitView() {
            BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR); //关闭等待界面
        }
    }

}
