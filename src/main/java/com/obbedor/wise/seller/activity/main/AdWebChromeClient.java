/*
 * Copies each page title the web view reports into the ad screen's title bar, but only while
 * nowPageIndex is 1; at any other index the title bar keeps its text.
 */
package com.obbedor.wise.seller.activity.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdWebChromeClient extends WebChromeClient {
	final AdActivity activity;

	AdWebChromeClient(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (1 == activity.nowPageIndex) {
			activity.titleBar.setTitle(title);
		}
	}
}
