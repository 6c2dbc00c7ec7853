/*
 * Shows a help web page in a dialog-sized window (80% of screen height, 90% of width). The page
 * URL is a string resource plus AppId, the ModuleId extra and the product type. Links to http or
 * https pages load in the same WebView and raise nowPageIndex. The back key lowers that count and
 * steps the page history back, and closes the screen once the count is back at 1. onStart and
 * onDestroy set and clear the shared static IsOpenHelpPage flag, which the shake handlers on other
 * screens check so they do not open a second help page.
 */
package com.obbedor.wise.seller.activity.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;

public class HelpPageActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView = null;
	/**
	 * Depth of in-page navigation: 1 is the first loaded page, each followed web link adds one and
	 * each back step removes one.
	 */
	int nowPageIndex = 1;
	private String moduleId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_center_dialog);
		Display d = getWindowManager().getDefaultDisplay();  // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
		// The cast truncates, so a 1920-pixel-tall screen gives a height of 1536, and a 1080-pixel
		// width gives 972.
		p.height = (int) (d.getHeight() * 0.8);   // 高度设置为屏幕的0.8  
		p.width = (int) (d.getWidth() * 0.9);    // 宽度设置为屏幕的0.9  
		getWindow().setAttributes(p);     // 设置生效  

		init();
	}

	private void init(){
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.btn_customer_service).setOnClickListener(this);
		findViewById(R.id.btn_advice).setOnClickListener(this);

		webView = (WebView)findViewById(R.id.webView);

        moduleId = getIntent().getStringExtra("ModuleId");

        // The product type is shifted by one before it is sent, so getProductType() returning 2
        // sends ProductType=3.
        int productType = BusiUtil.getProductType()+1;
		String helpUrl=getResources().getString(R.string.help_center_html);
        // If the ModuleId extra is absent, moduleId is null and Java string concatenation writes
        // the text "null" into the query.
        helpUrl = helpUrl+"?AppId="+BusiUtil.getAppId()+"&ModuleId="+moduleId+"&ProductType="+productType;
		LogUtil.d("摇一摇url",helpUrl);
		initWebView(helpUrl);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.iv_close:
				finish();
				break;
            case R.id.btn_customer_service:
                // Product type 2 takes the chat id from the free_link_qq string and every other
                // type takes it from link_qq.
                String url = BusiUtil.getProductType() == 2 ? "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.free_link_qq) : "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.link_qq);
                Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any failure to start the chat app, such as no app handling the scheme, is caught
                // and printed so the dialog stays open.
                try {
                    startActivity(qqIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
			case R.id.btn_advice:
				Intent intent = new Intent();
				intent.setAction(WiseActions.FeedBack_Action);
				// The feedback screen receives the same module id that this help page was opened
				// with.
				intent.putExtra("ModuleId", moduleId);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	/**
	 * Example: the user opens the page and follows two links, so the count is 3. Two back presses
	 * run history.go(-1) and bring it to 1, and the third press closes the activity.
	 */
	private void goBack(){
		if(nowPageIndex > 1){
			nowPageIndex--;
			webView.loadUrl("javascript:history.go(-1);");
		}else{
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			goBack();
			// The back key is always consumed here so the default finish does not skip the page
			// history.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initWebView(String url){
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
		// JavaScript must be on for the page to call the SysClientJs methods exposed below.
		webView.getSettings().setJavaScriptEnabled(true); //是否允许执行js，默认为false
        webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
        WebView w = webView;
        WebChromeClient c = new WebChromeClient();
        if (!(w instanceof WebView)){
            w.setWebChromeClient(c);
        } else {
            VdsAgent.setWebChromeClient(w, c);
        }
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	 // Any SSL error cancels the load, so a page with a certificate problem is not
            	 // shown.
            	 handler.cancel() ;
            }


            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links are loaded in this same WebView and add one level for goBack. Other
				// schemes are handed to the app that handles them.
				Uri uri = Uri.parse(url);
				if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						// no app handles it: the link does nothing
					}
					return true;
				}
				// The count goes up before loading so that goBack knows one more history step
				// exists.
				nowPageIndex++;
				
				view.loadUrl(url);
				
				return true;
			}


			public void onPageFinished(WebView view, String url) {
					// Closes the progress bar that onPageStarted shows, once per finished page
					// load.
					baseAct.sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);
					
				super.onPageFinished(view, url);
			}


			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);
					
				super.onPageStarted(view, url, favicon);
			}
			
		});
	}

    public class SysClientJsImpl {
        @JavascriptInterface
        public void showWaitView()
        {
        	baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);
        }
        @JavascriptInterface
        public void closeWaitView()
        {
        	baseAct.sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);
        }
        
    }
	@Override
	public void onStart() {
		super.onStart();
		//设置为打开
		BaseActivity.IsOpenHelpPage = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		//设置为关闭
		BaseActivity.IsOpenHelpPage = false;
	}
}
