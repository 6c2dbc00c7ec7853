/*
 * Returns the feedback web view to the history page: it reloads feedbackUrl, restores the history
 * title and swaps the left button to a close listener, so the next press finishes the activity.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.view.View;

class RestoreUrlClickListener implements View.OnClickListener{
    final FeedBackWebViewClient webViewClient;

    RestoreUrlClickListener(FeedBackWebViewClient webViewClient){
        this.webViewClient = webViewClient;
    }
    @Override
    public void onClick(View v) {
        webViewClient.activity.webView.loadUrl(webViewClient.activity.feedbackUrl);
        webViewClient.activity.titleBar.setTitle("需求反馈历史");
        webViewClient.activity.titleBar.setBtnLeftOnClickListener(new CloseClickListener(this));
    }
}
