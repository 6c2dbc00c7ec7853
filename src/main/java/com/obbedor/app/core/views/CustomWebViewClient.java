/*
 * WebViewClient that keeps navigation inside one WebView and shows a spinner dialog from page
 * start to page finish. It maps back-key presses to history back. On a load error it goes back or
 * shows an inline message. It then shows an alert whose button dismisses the spinner and finishes
 * the hosting activity, so the context must be an Activity.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.common.LogUtil;

public class CustomWebViewClient extends WebViewClient {
	private Context context;
	/**
	 * One builder serves every error. Each error replaces its message and button before showing
	 * it.
	 */
	private AlertDialog.Builder alertBuilder;
	private ProgressDialog progressDialog;

	public CustomWebViewClient(Context context) {
		super();
		this.context = context;
		alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle("系统提示");
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps every link inside this WebView.
		view.requestFocus();
		view.loadUrl(url);
		return true;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		//按返回键时在当前WebView中后退
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& view.canGoBack()) {
			view.goBack();
		}
		// Returns true for every key, so the WebView never handles keys itself. Back on key down
		// steps through history when there is one.
		return true;
	}

	@Override
	//当加载页面出错时调用
	public void onReceivedError(WebView view, int errorCode, String description,
								String failingUrl) {
		//当加载错误时，在WebView中显示错误信息
		if (view.canGoBack()) {
			view.goBack();
		} else {
			view.loadDataWithBaseURL("about:blank", "<html><body>网络联接有问题</body></html>",
					"text/html", "utf-8", null);
		}

		LogUtil.i("errorCode",errorCode+" "+description);

		String str="未知错误";
		// Codes not listed here keep the generic message.
		switch (errorCode) {
			case WebViewClient.ERROR_AUTHENTICATION: // 服务器认证失败
				str = "用户认证失败";
				break;
			case WebViewClient.ERROR_BAD_URL: // URL 格式错误
				str =  "URL 格式错误";
				break;
			case WebViewClient.ERROR_CONNECT: // 连接服务器失败
				str =  "连接服务器失败";
				break;
			case WebViewClient.ERROR_HOST_LOOKUP: // 服务器绑定或代理失败
				str =  "服务器绑定或代理失败" ;
				break;
			case WebViewClient.ERROR_PROXY_AUTHENTICATION: // 用户代理验证失败
				str =  "用户代理验证失败" ;
				break;
			case WebViewClient.ERROR_TIMEOUT: // 连接超时
				str =  "网络连接超时"; //网络连接超时
				break;
		}

		try {
			alertBuilder.setMessage(str);
			alertBuilder.setPositiveButton("返回首页", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					returnToHome(dialog, whichButton);
				}
			});
			VdsAgent.showAlertDialogBuilder(alertBuilder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void returnToHome(DialogInterface dialog, int whichButton) {
		destory();
		((Activity) context).finish();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		try
		{
			// The spinner shows on each page start and is dismissed in onPageFinished or when the
			// alert button is pressed.
			progressDialog.setMessage("正在加载,请稍等....");
			VdsAgent.showDialog(progressDialog);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try
		{
			super.onPageFinished(view, url);
			view.requestFocus();
			progressDialog.dismiss();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void destory() {
		progressDialog.dismiss();
	}
}
