/*
 * WebView client for ProductPayActivity's payment page. It shows a progress bar when each page
 * starts and closes it when the page finishes. It cancels any load that has a certificate error,
 * and it gives the keyboard helper the first chance at every URL before normal loading.
 */
package com.obbedor.wise.seller.activity.pay;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

class PayWebViewClient extends WebViewClient {
	
	final ProductPayActivity productPayActivity;
	PayWebViewClient(ProductPayActivity productPayActivity){
		this.productPayActivity = productPayActivity;
	}
	
	@Override
	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CMBKeyboardFunc kb = new CMBKeyboardFunc(BaseActivity.baseAct);
		// true means the helper took the URL and the WebView must not load it; otherwise
		// nowPageIndex counts one more page and default handling applies.
		boolean bo = kb.HandleUrlCall(productPayActivity.webView, url);
	    if (bo == false) {
	    	productPayActivity.nowPageIndex++;
	        return super.shouldOverrideUrlLoading(view, url);
	    }else
	        return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		BaseActivity.baseAct.sendMessageToActivity("",ResultCode.CLOSE_PROGRESS_BAR);
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...",ResultCode.SHOW_PROGRESS_BAR);
		super.onPageStarted(view, url, favicon);
	}
}
