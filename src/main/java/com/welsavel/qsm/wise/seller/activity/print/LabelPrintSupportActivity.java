/*
 * Shows the label printing help page in an X5 WebView under a fixed title. The page URL comes from
 * a string resource, and script, zoom, DOM storage and file access are turned on before loading.
 * Links are kept inside the same view, and the view is destroyed with the activity.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class LabelPrintSupportActivity extends BaseActivity {
	private TitleBarView titleBar;

	private WebView webView;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_surpport);// 指定布局
		
		initViews();
	}

	/*
	 * 初始化界面控件
	 */
	private void initViews() {

		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("标签打印说明");

		this.webView = (WebView)findViewById(R.id.webViewSupport);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setAllowFileAccess(true);


		webView.setWebViewClient(new WebViewClient(){
			// Every link is loaded in this same view, and returning true stops it from being
			// handed to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getResources().getString(R.string.labelPrintExplainUrl));

	}

	@Override
	public void onDestroy(){
		// The view is destroyed before the parent's onDestroy, so its resources are released while
		// the activity is still being torn down.
		webView.destroy();
		super.onDestroy();
	}

}
