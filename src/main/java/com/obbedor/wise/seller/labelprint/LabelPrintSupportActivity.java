/*
 * Shows the label-printing help page in a WebView under a titled bar, loading one of two
 * string-resource URLs chosen by BusiUtil.getProductType().
 */
package com.obbedor.wise.seller.labelprint;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * 标签打印支持说明界面
 */
public class LabelPrintSupportActivity extends BaseActivity {
	private WebView webView;
	private TitleBarView titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_surpport);
		setImmersion();
		initWebView();
	}
	
	private void initWebView(){
		setImmersion();
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("标签打印说明");
		webView = (WebView) findViewById(R.id.webViewSupport);
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Returning true after loadUrl keeps each followed link inside this WebView rather than
		// passing it to another app.
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		};
		webView.setWebViewClient(wvc);
		// Type 51 loads order_labelPrintExplainUrl; every other type loads labelPrintExplainUrl.
		if(BusiUtil.getProductType() == 51){
			webView.loadUrl(getResources().getString(R.string.order_labelPrintExplainUrl));
		}else{
			webView.loadUrl(getResources().getString(R.string.labelPrintExplainUrl));
		}
		
	}

	@Override
	     public void onDestroy() {
	      webView.destroy();
	      super.onDestroy();
	     }
}
