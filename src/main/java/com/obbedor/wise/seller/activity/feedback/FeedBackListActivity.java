/*
 * Shows the user's feedback history in a WebView, loaded from the feedback_html resource with the
 * user id as a query parameter. Links stay inside the WebView. When a link matches the per-user
 * detail prefix tested by parseScheme, the title changes and both the left button and the back key
 * return to the history URL instead of closing. Page start and finish events, and the page script
 * through the jsObj bridge, show and hide the progress bar via BaseActivity.baseAct messages. The
 * static isRunReloadOnce flag, also set by FeedBackActivity after a successful submit, makes
 * onRestart reload the history once.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.about.AboutActivity;

public class FeedBackListActivity extends BaseListActivity 
{
	WebView webView = null; 

	boolean loadFailed = false;

	/**
	 * Built once in onCreate. Every return from a detail page and every reload goes back to this
	 * URL.
	 */
	String feedbackUrl = "";

	TitleBarView titleBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_list);
		AboutActivity.IsNoShowRedIcon = true;
		// Set here so that the first onRestart after creation reloads the page even when no new
		// feedback was submitted.
		isRunReloadOnce = true;
		
		webView = (WebView) this.findViewById(R.id.webView);
		titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		titleBar.setTitle("需求反馈历史");
		feedbackUrl = getResources().getString(R.string.feedback_html)+
				"?userid_mobile="+ UserLoginInfo.getInstances().getUserId();
		// When the product type is 51, the query ends up as
		// "?userid_mobile=<id>&productversion=51".
		if(BusiUtil.getProductType() == 51){
			feedbackUrl = feedbackUrl + "&productversion=51";
		}

		LogUtil.d("需求反馈历史Url", feedbackUrl);
		
		loadPage(feedbackUrl);
		// The add button starts whatever activity is registered for WiseActions.FeedBack_Action,
		// through an implicit intent that carries only the action.
		titleBar.setBtnRightThird(R.drawable.title_add_btn, this::openNewFeedback , "新增");
		titleBar.setBtnLeftOnClickListener(this::finishActivity);
	}
	
	final void openNewFeedback(View view){
		Intent intent = new Intent();
        intent.setAction(WiseActions.FeedBack_Action);
        startActivity(intent);
	}
	
	final void finishActivity(View view){
		finish();
	}

	@SuppressLint("JavascriptInterface") 
	private void loadPage(String url){
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);     
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false); 
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new SysClientJsImpl(),"jsObj");
        try{
        	CookieSyncManager.createInstance(baseAct.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();  
        }catch(Exception le){
        	ThrowableExtension.printStackTrace(le);
        }
        
        VdsAgent.setWebChromeClient(webView, new WebChromeClient());
        webView.loadUrl(url);  
        webView.setWebViewClient(new WebViewClient(){  
			@Override
			public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading any page whose certificate check
                // fails.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)  
            {    
                // The URL is loaded in this same WebView. Returning true tells the WebView the app
                // handled the link, so no external browser opens.
                view.loadUrl(url);  
                if(parseScheme(url)){
                	Uri.parse(url);
                	titleBar.setTitle("需求反馈详情");
                	// The left button now returns to history. backToHistory then rebinds it to
                	// closeActivity, so the button alternates between going back and closing.
                	titleBar.setBtnLeftOnClickListener(this::backToHistory);
                }
                return true;  
            }  
            
            final void backToHistory(View view) {  
            	webView.loadUrl(feedbackUrl);  
				titleBar.setTitle("需求反馈历史");
				titleBar.setBtnLeftOnClickListener(this::closeActivity);
            }
            
            final void closeActivity(View view){
            	finish();
            }
              
            @Override
            public void onPageFinished(WebView view, String url) {
            	BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(view, url);
            }
              
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
            	BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
                super.onPageStarted(view, url, favicon);  
            }  
              
            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl){  
            	loadFailed = true;
                super.onReceivedError(view, errorCode, description, failingUrl);  
            }
		}); 
	}

	/**
	 * The flag is cleared before reloading, so later restarts skip the reload until something sets
	 * it again.
	 */
	@Override
	public void onRestart() {
		if(isRunReloadOnce){
			isRunReloadOnce = false;
			loadPage(feedbackUrl);
		}
		super.onRestart();
	}

	/**
	 * Builds the detail prefix from the current user id. For user 42 it ends in
	 * "?userid_mobile=42&fdid=". It uses contains rather than startsWith, so the prefix may appear
	 * anywhere in the URL.
	 */
	public boolean parseScheme(String url){
		 String fristUrl = "http://feedback.example/UCenter-webapp/help/feedbackMobile.htm?userid_mobile="
				+ UserLoginInfo.getInstances().getUserId() + "&fdid=";
	     
		if(url.contains(fristUrl)){
			return  true;
		}else 
			return false;
		
    }  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean    retVal = false;
		// Key code 4 is KeyEvent.KEYCODE_BACK. The title text decides the state: on the detail
		// title, back returns to the history URL and rebinds the left button to close; otherwise
		// the activity finishes. Either way the event is consumed.
		if (keyCode == 4) {  
			String title = titleBar.getTitle();
			if(title.equals("需求反馈详情")){
				webView.loadUrl(feedbackUrl);
				titleBar.setTitle("需求反馈历史");
				titleBar.setBtnLeftOnClickListener(this::onCloseClick);
			}else{
				finish();
			}
			retVal = true;
		} else {
			retVal = super.onKeyDown(keyCode, event); 
		}
		return retVal;
	}

	final void onCloseClick(View view) {
		finish();
	} 

	public class SysClientJsImpl {
		@JavascriptInterface
		public void showWaitView() {
			BaseActivity.baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void closeWaitView() {
			BaseActivity.baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}
		
		@JavascriptInterface
		public void showAlert(String message){
			alert(message);
		}
		
		@JavascriptInterface
		public void showToast(String message) {
			AndroidUtil.showToastMessage(baseContext, message, Toast.LENGTH_LONG);
		}
		
		@JavascriptInterface
		public void closePage(){
			// Closes the outer history activity, not just the web page.
			finish();
		}
	}

}
