/*
 * WebView client for the my-exchange page that lets the CMB keyboard component claim link URLs
 * first, counts pages the WebView loads itself, and records load errors on the activity. Page
 * start and finish show and close the shared progress bar through messages to
 * BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.setting;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ResultCode;

class MyExchangeWebViewClient extends WebViewClient {
   final MyExchangeActivity activity;

   MyExchangeWebViewClient(MyExchangeActivity myexchangeavtivity)
   {
      super();
      activity = myexchangeavtivity;
   }

   public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
   {
      // Any SSL error cancels the load rather than proceeding.
      sslerrorhandler.cancel();
   }

   public boolean shouldOverrideUrlLoading(WebView webView, String url)
   {
	   //由招商银行键盘组件处理回调地址
	    CMBKeyboardFunc mbfunc = new CMBKeyboardFunc(BaseActivity.baseAct);
        // An unclaimed URL increments nowPageIndex and gets default handling so the WebView loads
        // it; a claimed URL returns true and is not loaded.
        if(!mbfunc.HandleUrlCall(activity.webView, url))
        {
    	    activity.nowPageIndex++;
    		return super.shouldOverrideUrlLoading(webView, url);
        }
        else
        {
    	  return true;
        }	   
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

   public void onReceivedError(WebView webView, int i, String s, String s1)
   {
	  // Nothing in this class clears isError after a later successful load.
	  activity.isError = true;
      super.onReceivedError(webView, i, s, s1);
   }
}
