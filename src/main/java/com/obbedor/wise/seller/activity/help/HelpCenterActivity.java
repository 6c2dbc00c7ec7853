/*
 * Opens the help site for the current product type in a WebView and makes the back key step back
 * through pages opened inside it before closing. historyDepth counts the pages loaded since the
 * first one: each link followed in the view raises it, and each back step lowers it. Page script
 * can show and close the app's progress bar through an object exposed under the name SysClientJs.
 */
package com.obbedor.wise.seller.activity.help;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class HelpCenterActivity extends BaseActivity{
	
	private WebView webView = null;
	/**
	 * 1 stands for the first page; while it is above 1 and the view has history, the back key goes
	 * back one page instead of finishing.
	 */
	int historyDepth = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		
		loadHelpPage();
	}
	
	private void loadHelpPage(){
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("帮助中心");
		
		webView = (WebView)findViewById(R.id.webView);

		String url;

		// Product types 0, 1 and 2 each have their own help page; any other value gets the
		// fallback page.
		if(BusiUtil.getProductType() == 0)
			url = "http://help.example/display/zyandroid";
		else if(1 == BusiUtil.getProductType())
			url = "http://help.example/display/lsandroid";
		else if(2 == BusiUtil.getProductType())
			url = "http://help.example/display/mfandroid";
		else
			url = "http://help.example/display/dhj";

		// The mere presence of the IsForQQ extra, whatever its value, replaces the product page
		// with a fixed page.
		if(getIntent().hasExtra("IsForQQ")){
			url = "http://help.example/pages/viewpage.action?pageId=2168570";
		}

		loadPage(url);
	}
	
	private void goBackOrFinish(){
		// Example: start at 1, follow a link (2), back drops it to 1 and runs history.go(-1) in
		// the page, and the next back finishes the activity.
		if(historyDepth > 1 && webView.canGoBack()){
			historyDepth = historyDepth - 1;
			webView.loadUrl("javascript:history.go(-1);");
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is always consumed here so it never reaches the default handling.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	goBackOrFinish();
	        return true;
	    }else{
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	private void loadPage(String url){
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		
		webView.getSettings().setSupportZoom(false);
		// Script on the loaded pages can call SysClientJsImpl through the name SysClientJs.
		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");   
		VdsAgent.setWebChromeClient(webView, new WebChromeClient());
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Stops loading on any certificate error rather than proceeding.
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				historyDepth = historyDepth + 1;//记录页面跳转次数，用于返回键回退
				// Loads the link in this same view and returns true, so no other app handles it.
				view.loadUrl(url);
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
		});
	}
	
	/**
	 * Methods exposed to page script; each one forwards a show or close progress bar message to
	 * the activity.
	 */
	public class SysClientJsImpl {   
		@JavascriptInterface   
	    public void showWaitView(){
			baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
	    }
		
		@JavascriptInterface
		public void closeWaitView(){
			baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}
	}
}
