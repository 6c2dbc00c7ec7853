/*
 * Routes WebView navigation for InfluenceActivity: tel: links open through an ACTION_VIEW intent,
 * alipays: links are parsed as intent URIs and launched outside the page, and other URLs run
 * checkTitle and then load in the same WebView. onPageStarted stores each starting URL in the
 * activity's curUrl.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class InfluenceWebViewClient extends WebViewClient {
	final private InfluenceActivity activity;

	InfluenceWebViewClient(InfluenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		} else if (url.startsWith("alipays:")) {
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				// A null component lets the system pick the target instead of a component named in
				// the URI.
				intent.setComponent(null);
				activity.startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			activity.checkTitle();
			view.loadUrl(url);
		}
		// True tells the WebView not to load the URL itself, since each branch above handles it.
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.curUrl = url;
		Log.d(activity.TAG, "onPageStarted: " + url);
	}
}
