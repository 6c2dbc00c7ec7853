/*
 * Handles page events for the imported web view. A spinner shows from page start to page finish,
 * and the back key walks the browser history. A load error either steps back or shows an inline
 * message, then raises an alert. The alert's button dismisses the spinner and finishes the hosting
 * activity, so the context given to the constructor must be an Activity.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.common.LogUtil;

/**
 * 统一的加载事件
 */
public class CustomWebViewClient extends WebViewClient {

	private Context context;
	private AlertDialog.Builder alertBuilder;
	private ProgressDialog progressDialog;
	
	public CustomWebViewClient(Context context) {
		this.context = context;
		// One builder is reused for every error, and each show creates a new dialog from it.
		this.alertBuilder = new AlertDialog.Builder(context);
		this.alertBuilder.setTitle("系统提示");
		
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setIndeterminate(false);		
	}

	@Override
	public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view,
			String url) {
		
		view.requestFocus();

		// Below API 26 the client loads the link itself and reports it as handled; from 26 on it
		// returns false and lets the web view load it.
		if(Build.VERSION.SDK_INT <26){
			view.loadUrl(url);
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public boolean shouldOverrideKeyEvent(com.tencent.smtt.sdk.WebView view,
			KeyEvent event) {
		
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && view.canGoBack()) {
			
			view.goBack();
			return true;
		}
		
		// Other keys, and back when there is no history, are left to the web view.
		return false;
	}
	
	@Override
	public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode,
			String description, String failingUrl) {

		// With history the view steps back to the last page; otherwise it replaces the failed page
		// with a short inline notice.
		if(view.canGoBack()){
			view.goBack();
		}
		else{
			view.loadDataWithBaseURL("about:blank", "<html><body>网络联接有问题</body></html>", "text/html", "utf-8", null);
		}
		
		LogUtil.i("errorCode",errorCode + " " + description);
		String strError = "未知错误";
		
		// Codes not listed here keep the generic 未知错误 text.
		switch(errorCode) {
		
			case -12: strError = "URL 格式错误"; break;
		    case -8:  strError = "网络连接超时"; break;
		    case -6:  strError = "连接服务器失败"; break;
		    case -5:  strError = "用户代理验证失败"; break;
		    case -4:  strError = "用户认证失败"; break;
		    case -2:  strError = "服务器域名解析失败"; break;
		}
		
		// Exceptions from building or showing the alert are printed and swallowed, so the error
		// callback never throws.
		try {
			alertBuilder.setMessage(strError);
			alertBuilder.setPositiveButton("返回首页", (DialogInterface dialog, int which) ->
					onDialogConfirm(dialog, which));
			alertBuilder.show();					
		
		}
		catch(Exception e) {
			
			e.printStackTrace();
		}

	}
	
	/**
	 * The cast requires the constructor's context to be an Activity.
	 */
	private void onDialogConfirm(DialogInterface dialog, int which) {
		
		destory();
		((Activity) context).finish();
	}
	
	@Override
	public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
		
		try {
			progressDialog.setMessage("正在加载,请稍等....");
			progressDialog.show();
		}
		catch(Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismissing here pairs with the show in onPageStarted; exceptions are printed and swallowed.
	 */
	@Override
	public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
		
		try {
			super.onPageFinished(view, url);
			view.requestFocus();
			progressDialog.dismiss();
		}
		catch(Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public void destory() {
		
		progressDialog.dismiss();
	}
}
