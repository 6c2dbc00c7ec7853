/*
 * Keeps help page links inside the WebView, refuses pages with certificate errors and drives a
 * progress bar through the shared base activity. A page start sends a show message with a wait
 * text, and a page finish sends a close message. Each followed link increments the activity's
 * nowPageIndex.
 */
package com.obbedor.wise.seller.activity.help;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

class HelpPageWebViewClient extends WebViewClient {
	final HelpPageActivity activity;

	HelpPageWebViewClient(HelpPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any SSL error aborts the load.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.nowPageIndex++;
		view.loadUrl(url);
		// Returning true after loading the link here keeps it out of an external browser.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		BaseActivity.baseAct.sendMessageToActivity("",
				ResultCode.CLOSE_PROGRESS_BAR);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...",
				ResultCode.SHOW_PROGRESS_BAR);
		super.onPageStarted(view, url, favicon);
	}
}
