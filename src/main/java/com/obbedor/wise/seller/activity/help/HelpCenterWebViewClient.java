/*
 * Keeps help center links inside the WebView and refuses pages with certificate errors. Each
 * followed link increments the owning activity's historyDepth counter, a field that this client
 * and that activity share.
 */
package com.obbedor.wise.seller.activity.help;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpCenterWebViewClient extends WebViewClient {
	final HelpCenterActivity activity;

	HelpCenterWebViewClient(HelpCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling rejects the load on any SSL error instead of proceeding to the page.
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The counter goes up once per followed link, before that link starts loading.
		activity.historyDepth++;
		view.loadUrl(url);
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
}
