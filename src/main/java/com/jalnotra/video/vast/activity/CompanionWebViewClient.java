package com.jalnotra.video.vast.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotra.video.vast.model.VASTCompanionAd;

/** Keeps the companion's page in its view: a click on it is handled by the activity's onTouch (id 10003). */
class CompanionWebViewClient extends WebViewClient {
	CompanionWebViewClient(VASTAdActivity activity, VASTCompanionAd companion) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}
}
