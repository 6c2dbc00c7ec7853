/*
 * Shows an activity's web page inside a WebView, taking the page address and the activity id from
 * the launching intent. Before loading, it writes false into shared preferences under a key built
 * from suffix plus the id, then enables JavaScript, DOM storage and zoom, cancels loads that hit
 * SSL errors, and reloads clicked links in the same view.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 * 活动详情
 */
public class ActivityDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initWebView();
    }

    /**
     * 描述：初始化网页
     */
    private void initWebView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("活动详情");
        WebView webview = (WebView) findViewById(R.id.activity_detail);

        String activityUrl = BusiUtil.getValueFromIntent(getIntent(), "ActivityUrl");
        String activityId = BusiUtil.getValueFromIntent(getIntent(), "ActivityId");
        // Because the key is suffix followed by the id, each distinct activity id has its own
        // flag, and opening this page sets that flag to false every time.
        BusiUtil.setSharedPreferencesValue(this, suffix + activityId, false);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);  // 设置支持javaScript脚本
        settings.setSupportZoom(true);  // 设置支持缩放
        // WebView disables DOM storage by default, so pages that use localStorage or
        // sessionStorage need this switch.
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(activityUrl);// 加载网址
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;// 使所有页面都在本页面加载
            }
        });
    }

}
