/*
 * Shows the privacy terms page. onCreate clears the login requirement, inflates the layout and
 * calls init. init sets up the X5 WebView, loads a fixed remote page and sets the title. The
 * layout must be set before init, because init finds both views by id.
 */
package com.welsavel.qsm.wise.seller.activity.register;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * 隐私条款
 * 
 */
public class PrivacyActivity extends BaseActivity {

	private String tag = "PrivacyActivity";
	private  WebView webView = null;
	private TitleBarView titleBar;

	public void init() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		webView = (WebView) findViewById(R.id.webView);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		//设置WebView是否支持JavaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		//设置WebView的表单中的数据是否需要保存
		webView.getSettings().setSaveFormData(false);
		//设置WebView是否需要保存密码
		webView.getSettings().setSavePassword(false);
		//设置WebView对网页中的缩放是否支持
		webView.getSettings().setSupportZoom(false);
		//设置WebView是否支持Dom Storage
		webView.getSettings().setDomStorageEnabled(true);
		//设置WebView是否支持Plugins
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		//设置WebView是否支持宽视口
		webView.getSettings().setUseWideViewPort(true);
		//设置WebView是否允许访问文件数据
		webView.getSettings().setAllowFileAccess(true);
		//设置WebView默认的缩放显示方式
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Caching is off, so each opening of the screen fetches the page again instead of showing
		// a stored copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The scroll-bar calls run only when the X5 extension object is returned.
		if (webView.getX5WebViewExtension() != null) {
			webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
			webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
		}
		webView.loadUrl("https://m.vendor.example/privacy.html");
		titleBar.setTitle("隐私条款");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the flag already holds false when the base class's
		// onCreate runs.
		mustLogin = false;
		setContentView(R.layout.privacy_tip);
		init();
		super.onCreate(savedInstanceState);
	}
}
