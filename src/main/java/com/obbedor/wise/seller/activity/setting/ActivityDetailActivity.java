/*
 * Shows a promotion's web page. It reads the ActivityUrl and ActivityId extras, stores false in
 * shared preferences under suffix plus the id, and loads the URL in a WebView with JavaScript and
 * zoom enabled. Links are followed inside the same WebView, and pages with SSL errors are not
 * loaded.
 */
package com.obbedor.wise.seller.activity.setting;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class ActivityDetailActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		loadActivityDetail();
	}
	
	private void loadActivityDetail(){
		
		TitleBarView titleView = (TitleBarView)findViewById(R.id.titleBar);
		titleView.setTitle("活动详情");
		
		WebView activity_detailView = (WebView)findViewById(R.id.activity_detail);
		String strObj = BusiUtil.getValueFromIntent(getIntent(),"ActivityUrl");
		String activityId = BusiUtil.getValueFromIntent(getIntent(),"ActivityId");
		// The key joins the inherited suffix with the id taken from the Intent.
		BusiUtil.setSharedPreferencesValue(this, suffix+activityId, false);
		
		WebSettings webSettings = activity_detailView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放  
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具  
		webSettings.setBuiltInZoomControls(true);

		WebChromeClient wvcc = new WebChromeClient();     
		// A non-null WebView is always an instance of WebView, so the chrome client is set through
		// VdsAgent.
		if (!(activity_detailView instanceof WebView))  
		{  
			activity_detailView.setWebChromeClient(wvcc);  
		}  
		else  
		{  
			VdsAgent.setWebChromeClient((WebView)activity_detailView, wvcc);  
		}  
		activity_detailView.loadUrl(strObj);
		activity_detailView.setWebViewClient(
		        new WebViewClient(){
		        	 @Override
				    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				        // 证书无效时不继续加载
				        handler.cancel();
				    }
		        	 
				     @Override
		             public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                view.loadUrl(url);
		                return true;
		             }
		        }
		        );
	}

}
