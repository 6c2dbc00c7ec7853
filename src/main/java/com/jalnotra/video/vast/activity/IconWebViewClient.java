package com.jalnotra.video.vast.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotra.video.vast.model.VASTIcon;

/** Keeps the icon's page in its view: a click on it is handled by the activity's onTouch (id 10004). */
class IconWebViewClient extends WebViewClient {
	IconWebViewClient(VASTAdActivity activity, VASTIcon icon) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}
}
