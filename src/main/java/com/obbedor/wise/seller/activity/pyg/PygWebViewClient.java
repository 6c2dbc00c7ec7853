/*
 * WebView client for the activity that routes each navigation one of two ways. URLs that
 * parseScheme accepts leave the WebView as a browsable intent, and all others load in the same
 * view. isError is true after an outside hand-off or a load error, and false after an in-view
 * load. Pages with certificate errors are refused.
 */
package com.obbedor.wise.seller.activity.pyg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PygWebViewClient extends WebViewClient {
	final PYGActivity activity;
	PygWebViewClient(final PYGActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();// 证书无效时不加载页面
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For example, a URL that parseScheme accepts takes this branch and sets isError to true
		// before any intent is built.
		if(activity.parseScheme(url)){

	        activity.isError = true;
	        try {
	            Uri uri = Uri.parse(url);
	            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	            // The BROWSABLE category and the cleared component and selector stop the URI from
	            // naming a target class, so only link-handling apps can take it.
	            intent.addCategory("android.intent.category.BROWSABLE");
	            intent.setComponent(null);
	            intent.setSelector(null);
	            activity.startActivity(intent);
	        }catch (Exception e){

	        }
	    }else{
	        activity.isError = false;
	        view.loadUrl(url);
	    } 
		// Returning true in both branches tells the WebView that this method handled the
		// navigation.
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
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		activity.isError = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	
}
