/*
 * Handles page loads in the ad activity's WebView. Each followed link is loaded in the same view
 * and raises the activity's page counter. Page start and finish post show and close progress-bar
 * messages through the shared BaseActivity.baseAct. Any SSL error cancels the load.
 */
package com.obbedor.wise.seller.activity.main;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

class AdWebViewClient extends WebViewClient
{
    final AdActivity activity;

    AdWebViewClient(AdActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Each link loaded in place adds one to nowPageIndex; returning true tells WebView the app
        // has handled the URL itself.
        activity.nowPageIndex++;
        webView.loadUrl(url);
        return true;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        BaseActivity.baseAct.sendMessageToActivity("", ResultCode.CLOSE_PROGRESS_BAR);
        super.onPageFinished(webView, url);
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", ResultCode.SHOW_PROGRESS_BAR);
        super.onPageStarted(webView, url, favicon);
    }
}
