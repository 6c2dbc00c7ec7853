/*
 * Shows a partner web app in a WebView for the logged-in contact, opened through a URL signed with
 * the contact id, name, a millisecond timestamp and an MD5 token. Page JavaScript can call
 * SysClientJs.setShareData to put a share button in the title bar. That button opens the title
 * bar's share popup with an AlertHandler, which later shows a result message and finishes the
 * screen on confirm. Both back paths, the hardware key and the title bar, go through goBack, which
 * decides from curUrl, kept current by onPageStarted. File chooser requests from the page are
 * answered in onActivityResult under request code 1.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.FileUtils;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Date;

public class InfluenceActivity extends BaseActivity{
	TitleBarView titleBar;
	private WebView webView;
	/**
	 * curUrl is the page that last started loading; contextUrl records which page supplied share
	 * data, so checkTitle can drop the share button when leaving it.
	 */
	String curUrl = "",contextUrl = "";
	private String mainPageUrl;

	/**
	 * mUploadMessages holds the pending chooser callback from onShowFileChooser; both are nulled
	 * after a result so a callback is answered at most once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessages;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.influence_activity);

		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("慧推文");
		titleBar.setBtnLeftOnClickListener(new BackClickListener());
		webView = (WebView)findViewById(R.id.webView);
		
		// Kept in a field so goBack can recognise the start page and finish instead of stepping
		// back.
		mainPageUrl = 	generateMainPageUrl();
		LogUtil.d("推文助手url",mainPageUrl);
		initWebView(mainPageUrl);
	}

	class BackClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			goBack();
		}
	}
	
	/**
	 * Each call uses a fresh timestamp, so the token and URL differ per call; if hashing throws,
	 * the token stays empty and the URL is still built.
	 */
	private String generateMainPageUrl(){
		String url;
		String mainUrl = "http://twapp.partner.example/index.html?uid=";

		long timestamp = (new Date()).getTime();
		String token = "";
		try {
			token = MD5.md5("TOKEN_SALT" + timestamp + UserLoginInfo.getInstances().getContactId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		url = mainUrl + UserLoginInfo.getInstances().getContactId() + "&name=" + UserLoginInfo.getInstances().getContactName() + "&time=" + timestamp + "&token=" + token;

		return url;

	}
	
	void goBack(){
		// Finishes on the fixed app home address, on the start page, or with no history; otherwise
		// a page containing "alipay" reloads a freshly signed start URL instead of stepping back
		// through payment pages.
		if(curUrl.contains("http://twapp.partner.example/?v=2") || curUrl.equals(mainPageUrl) || !webView.canGoBack()){
			finish();
		}
		else{
			if(curUrl.contains("alipay")){//处理支付宝支付返回
				mainPageUrl = generateMainPageUrl();
				webView.loadUrl(mainPageUrl);
			}
			else{
				if(webView.canGoBack())
					webView.goBack();
			}
		}
	}
	
	/**
	 * Called just before navigating; if the current page is the one that set share data, the share
	 * button is removed.
	 */
	void checkTitle(){
		if(curUrl.equals(contextUrl)){
			titleBar.setBtnRightFirst(0, null, null);
		}
	}
	
	public class SysClientJsImpl{
		final InfluenceActivity activity = InfluenceActivity.this;
		 @JavascriptInterface
		    public void setShareData(final String title, final String context, final String url, final String shareIcon){
			 // JavascriptInterface methods run on a WebView background thread, so the title bar is
			 // only touched inside runOnUiThread.
			 contextUrl = curUrl;
			 runOnUiThread(new Runnable(){
		            public void run() {
		            	titleBar.setBtnRightFirst(R.drawable.title_share_btn,new ShareClickListener(title, context, url, shareIcon), "微信分享");
		            }
		        });
		    }

		/**
		 * Captures the four values so each share button shares the data given when it was set.
		 */
		private class ShareClickListener implements OnClickListener{
			private String title;
			private String context;
			private String url;
			private String shareIcon;
			
			public ShareClickListener(String title,String context,String url,String shareIcon){
				this.title = title;
				this.context = context;
				this.url = url;
				this.shareIcon = shareIcon;
			}
			
			public void onClick(final View v) {
				showShareMenu(title,context,url,shareIcon,v);
			}
			
		}

		/**
		 * A new AlertHandler is handed to the title bar before the popup opens, so the share
		 * result reaches this screen.
		 */
		final void showShareMenu(String title, String context, String url, String shareIcon, View v) {
			AlertHandler alertHandler = new AlertHandler();
			titleBar.setShareHandler(alertHandler);
			titleBar.showSharePopUpWindowForInfluence(title,context,url,shareIcon);
		}
	}
	
	private void initWebView(String URL){
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);    
		// JavaScript must stay enabled for SysClientJs to be reachable; pages are never served
		// from cache.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Exposed to pages as window.SysClientJs.
		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
		try {
			// All cookies are cleared before the first load; any failure is only logged.
			CookieSyncManager.createInstance(baseAct.getApplicationContext());
			CookieManager cm = CookieManager.getInstance();
			cm.removeAllCookie();  
			CookieSyncManager.getInstance().sync();  

		}catch(Exception ex) {
			ex.printStackTrace();
		}
		
		WebView webview =	webView;
		// Keeps the callback and opens a chooser for any file type under request code 1; returning
		// true means the app will answer the callback.
		WebChromeClient client = new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				mUploadMessages = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
				return true;
			}
		};

		webview.setWebChromeClient(client);

		webView.loadUrl(URL);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else if (url.startsWith("alipays:")){
					// 通过 intent 打开支付宝
					try {
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else {
					checkTitle();
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Updates curUrl for goBack and checkTitle.
				curUrl = url;
				Log.d(TAG, "onPageStarted: "+url);
			}
		});
	}
	
	class AlertHandler extends Handler{
		final InfluenceActivity activity = InfluenceActivity.this;

		public AlertHandler() {
			
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			final String message = msg.getData().getString("msg");
			sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
			postDelayed(new Runnable() {
				public void run() {
					if (!isFinishing())
						alert(message,"确定",new AlertConfirmListener());
				}
			}, 2000);
			
		}
		
		private class AlertConfirmListener implements
		DialogInterface.OnClickListener
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A missing result, from cancel or no data, still answers the callback with null so the
		// page's file input is released.
		if (requestCode == 1) {
			if (null != mUploadMessage) {
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				if (result != null) {
					// A picked content Uri is turned into a file path, then a file Uri, before it
					// goes back to the page.
					String path = FileUtils.getPath(this, result);
					Uri uri = Uri.fromFile(new File(path));
					LogUtil.d("Url",FileUtils.getPath(this, result));
					mUploadMessage.onReceiveValue(uri);
				} else {
					mUploadMessage.onReceiveValue(null);
				}

			}

			if (null != mUploadMessages) {
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				if (result != null) {
					String path = FileUtils.getPath(this, result);
					Uri uri = Uri.fromFile(new File(path));
					LogUtil.d("Url",FileUtils.getPath(this, result));
					mUploadMessages.onReceiveValue(new Uri[]{uri});
				} else {
					mUploadMessages.onReceiveValue(null);
				}

			}


			// Cleared so the next chooser request starts with a fresh callback.
			mUploadMessage = null;
			mUploadMessages = null;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it always goes through goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
