/*
 * Shows the seller's online store page, taken from the "Url" intent extra, in a WebView with
 * JavaScript on, no cache and no saved form data or passwords. Links followed inside the page
 * raise historyCount, and the back key lowers it while stepping back in page history. When the
 * count is back at 1, the back key closes the activity. Page scripts can call SysClientJs to show
 * or close the activity's progress bar.
 */
package com.obbedor.wise.seller.order.setting;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class MyStoreActivity extends BaseActivity {

	private WebView webView = null;
	/**
	 * Counts pages opened in this WebView, starting at 1 for the first one. Example: open the
	 * store, follow two links → 3, press back twice → 1, and a third back finishes the activity.
	 */
	private int historyCount = 1;//历史记录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);

		this.initView();
	}

	private void initView(){
		TitleBarView title = (TitleBarView) this.findViewById(R.id.titleBar);//获取上方布局
		title.setTitle("我的网店");

		//获取WebView布局
		webView = (WebView) this.findViewById(R.id.webView);
		// Passed unchanged to loadUrl.
		String url = this.getIntent().getStringExtra("Url");
		LogUtil.d("我的网店地址",url);
		this.setupWebView(url);
	}

	/**
	 * 返回上一页
	 */
	private void goBack(){
		// Decides from the counter, not from the WebView's own history, and steps back by running
		// history.go(-1) in the page.
		if(historyCount > 1){
			historyCount--;
			webView.loadUrl("javascript:history.go(-1);");
		}
		else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			this.goBack();
			// Returning true consumes the back key, so the default finish happens only through
			// goBack.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 控制WebView组件显示
	 */
	private void setupWebView(String url){
		//初始化属性
		webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);//取消滚动条白边效果
		webView.getSettings().setJavaScriptEnabled(true);//设置支持JavaScript
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSaveFormData(false);//设置不保存用户输入的数据
		webView.getSettings().setSavePassword(false);//设置不保存用户名、密码信息
		webView.getSettings().setSupportZoom(false);//不支持变焦
		//注册供页面调用的JS接口
		webView.addJavascriptInterface(new SysClientJsImpl(),"SysClientJs");

		WebView view = webView;
		WebChromeClient webChromeClient = new WebChromeClient();
		if(! (view instanceof WebView) ){
			view.setWebChromeClient(webChromeClient);
		}else{
			// The chrome client is installed through the agent helper instead of directly on the
			// view.
			VdsAgent.setWebChromeClient(view,webChromeClient);
		}

		//载入页面地址
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// On an SSL error the load is cancelled, so the page is not shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each intercepted URL is counted and loaded in this same WebView, and returning
				// true keeps the system from handling it elsewhere.
				historyCount++;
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
	 * Methods called from page JavaScript; they send a MessageType to sendMessageToActivity
	 * instead of changing views themselves.
	 */
	public class SysClientJsImpl{
		@JavascriptInterface
		public void showWaitView(){
			// The wait text reads "requesting the server, please wait...".
			baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void closeWaitView(){
			// Closing the bar needs no text, so an empty string is sent.
			baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}
	}
}
