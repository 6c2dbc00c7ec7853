/*
 * WebView client for the integral rule page: every link loads into the same WebView, SSL errors
 * cancel the load, and page start and finish show and close the shared progress bar through
 * BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.setting;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

class IntegralRuleWebViewClient extends WebViewClient {
   final IntegralRuleActivity activity;

   IntegralRuleWebViewClient(IntegralRuleActivity activity)
   {
      super();
      this.activity = activity;
   }

   public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslerror)
   {
      handler.cancel();
   }

   public boolean shouldOverrideUrlLoading(WebView webView, String url)
   {
	   // Loading the URL here and returning true keeps navigation inside this WebView instead of
	   // handing it to another app.
	   webView.loadUrl(url);
      return true;
   }

   public void onPageFinished(WebView webView, String s)
   {
      BaseActivity.baseAct.sendMessageToActivity("", ResultCode.CLOSE_PROGRESS_BAR);
      super.onPageFinished(webView, s);
   }

   public void onPageStarted(WebView webView, String s, Bitmap bitmap)
   {
      BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", ResultCode.SHOW_PROGRESS_BAR);
      super.onPageStarted(webView, s, bitmap);
   }
}
