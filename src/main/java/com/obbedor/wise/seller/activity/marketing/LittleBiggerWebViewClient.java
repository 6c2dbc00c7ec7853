/*
 * Controls navigation in the LittleBiggerActivity WebView and keeps its isError flag: URLs that
 * parseScheme accepts are launched as external intents and set isError, other URLs load in place
 * and clear it, and any load error sets it. SSL certificate errors cancel the load.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LittleBiggerWebViewClient extends WebViewClient {
	final private LittleBiggerActivity activity;

	LittleBiggerWebViewClient(LittleBiggerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel(); // 证书无效时不继续加载
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// These URLs leave the page, so isError is set before the launch; a failed parse or launch
		// is ignored.
		if (activity.parseScheme(url)) {
			activity.isError = true;
			try {
				Uri.parse(url);
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				// A null component lets the system resolve the intent itself.
				intent.setComponent(null);
				activity.startActivity(intent);
			} catch (Exception e) {

			}
		} else {
			activity.isError = false;
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {// WebView渲染加载完成事件
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.isError = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
