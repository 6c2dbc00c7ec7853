/*
 * WebView client for the activity detail screen that cancels any load that hits an SSL certificate
 * error. It also keeps link navigation inside the same WebView.
 */
package com.obbedor.wise.seller.activity.setting;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SslIgnoringWebViewClient extends WebViewClient{
    
    final ActivityDetailActivity activity;
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,  
            SslError error) {  
        handler.cancel();// 拒绝证书无效的网站  
    } 
	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	    view.loadUrl(url);  
	    return true;  
	} 

    SslIgnoringWebViewClient(ActivityDetailActivity activity) {
        super();
        this.activity = activity;
    }
}
