/*
 * Drives the feedback web view. Every navigation is loaded in the same view, and when the
 * activity's parseScheme accepts a URL, the title switches to the detail heading and the left
 * button is rewired to return to the history list. Page start and page finish post show and close
 * progress messages through BaseActivity.baseAct, and a load error sets the activity's loadFailed
 * flag. SSL errors cancel the load rather than proceeding.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

class FeedBackWebViewClient extends WebViewClient{
    final FeedBackListActivity activity;

    FeedBackWebViewClient(FeedBackListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true below stops the web view from handling the URL itself, so this explicit
        // loadUrl is what navigates.
        view.loadUrl(url);

        if (activity.parseScheme(url)){
            Uri uri = Uri.parse(url);
            activity.titleBar.setTitle("需求反馈详情");
            // Each detail page gets a new RestoreUrlClickListener holding this client, through
            // which it reaches the activity to restore the list URL.
            activity.titleBar.setBtnLeftOnClickListener(new RestoreUrlClickListener(this));
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Sent on every finished page, so the progress bar opened in onPageStarted is closed for
        // both detail and history pages.
        BaseActivity.baseAct.sendMessageToActivity(
                "", ResultCode.CLOSE_PROGRESS_BAR);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url,
                              Bitmap favicon) {
        BaseActivity.baseAct.sendMessageToActivity(
                "正在请求服务器，请稍候...",
                ResultCode.SHOW_PROGRESS_BAR);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view,
                                int errorCode, String description, String failingUrl) {
        // The flag is set before the default handling, and nothing in this class clears it after a
        // later successful load.
        activity.loadFailed = true;
        super.onReceivedError(view, errorCode, description,
                failingUrl);
    }
}
