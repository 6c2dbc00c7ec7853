/*
 * Shows the user's coupon list in a WebView and ties it to the title bar's search, filter and back
 * controls. The base URL carries product type 1, the contact ID and the user ID; each load appends
 * the search keyword and a ShowUsed flag taken from showZero. nowPageIndex tracks how deep the web
 * page has navigated: it rises on ordinary link loads and on the script call addNowPageIndex.
 * goBack lowers it while asking the page's own goBack() script to step back, and finishes the
 * activity only at depth 1. Pages call native code through the SysClientJs bridge to read contact
 * data, open native screens, control the progress dialog and set the title.
 */
package com.obbedor.wise.seller.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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

import cmb.pb.util.CMBKeyboardFunc;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.about.AboutActivity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDiscount extends BaseListActivity
{

	WebView webView = null;
	TitleBarView titleBarView;
	/**
	 * Holds "1" or "0", sent as the ShowUsed query value; it starts at "1" to match the first menu
	 * label.
	 */
	public String showZero = "1";
	
	/**
	 * Holds a single label that onShowUsedToggle replaces on each tap; it is the same list passed
	 * to setBtnRightThird.
	 */
	List<String> menus = new LinkedList<String>();
	/**
	 * Web navigation depth, starting at 1 for the list page; goBack uses it to choose between a
	 * script back and finish.
	 */
	int nowPageIndex = 1;
	List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
	/**
	 * Set to true by onReceivedError.
	 */
	boolean isError = false;
	String Mydiscounturl = "";
	String search_key = "";

	public boolean parseScheme(String scheme)
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_list);
		AboutActivity.IsNoShowRedIcon = true;
		
		BaseListActivity.isRunReloadOnce = true;
		webView = findViewById(R.id.webView);
		
		titleBarView = findViewById(R.id.titleBar);
		titleBarView.setTitle("我的优惠券");
		
		// With base B, contact C and user U, the result is B?ProductType=1&ContactId=C&UserId=U,
		// and each load adds the search and filter parameters to it.
		Mydiscounturl = getResources().getString(R.string.my_discount_html) + "?ProductType=" + 1 + "&ContactId=" + 
				UserLoginInfo.getInstances().getContactId() + "&UserId=" + UserLoginInfo.getInstances().getUserId();
		
		// search_key is still empty here, so the first load sends an empty keyword with
		// ShowUsed=1.
		initWebView(Mydiscounturl+"&SearchKeyWord="+search_key+"&ShowUsed="+showZero);

		titleBarView.setBtnRightFirst(R.drawable.title_search_btn, new MyDiscountSearchClickListener(this), "搜索优惠券编号");
		
		titleBarView.setBtnLeftOnClickListener(new MyDiscountBackClickListener(this));
		listeners.add(new MyDiscountShowUsedToggleListener(MyDiscount.this));
		
		menus.add("不显示已使用/已过期");
		titleBarView.setMenuTextsize();
		titleBarView.setBtnRightThird(R.drawable.title_more_btn, listeners, menus, "更多");
		
		LogUtil.d("当前url为",Mydiscounturl);
	}

	final void onSearchClick(View v)
	{
		// The first tap only opens the search bar; a tap while the bar is shown reads its text and
		// reloads with the keyword URL-encoded.
		if(titleBarView.getSearchIsShow())
		{
			search_key = titleBarView.getSearchValue();
			webView.loadUrl(Mydiscounturl+"&SearchKeyWord="+Uri.encode(search_key)+"&ShowUsed="+showZero);	
		}
		else
		{
			titleBarView.showSearchCondition(true, "搜索优惠券编号");
		}
	}
	
	final void onBackClick(View v)
	{		
		goBack();
	}
	//切换是否显示已使用/已过期
	final void onShowUsedToggle(View v)
	{
		titleBarView.popupWindow.dismiss();
		// Flips between "1" and "0" and swaps the label so that it names the opposite choice:
		// while used coupons are shown ("1"), the menu offers to hide them. The reload keeps the
		// current search keyword.
		if(("0").equals(showZero))
		{
			showZero = "1";
			menus.remove(0);
			menus.add("不显示已使用/已过期");
		}
		else
		{
			showZero = "0";
			menus.remove(0);
			menus.add("显示已使用/已过期");
		}
	
		webView.loadUrl(Mydiscounturl+"&SearchKeyWord="+Uri.encode(search_key)+"&ShowUsed="+showZero);
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView(String url)
	{
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(webView.getSettings().MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		try
		{
			// Cookies are cleared before the first load; a failure here is printed and loading
			// goes on.
			CookieSyncManager.createInstance(baseAct.getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlLoading)
			{
				boolean result;
				
				CMBKeyboardFunc CMBKeyboardFuncExample = new CMBKeyboardFunc(baseAct);
				// CMBKeyboardFunc gets the first chance at every URL. When it handles one,
				// returning true stops the WebView from loading that URL, and the depth stays
				// unchanged.
				boolean result_HandleUrlCall = CMBKeyboardFuncExample.HandleUrlCall(MyDiscount.this.webView, urlLoading);
				
				if (result_HandleUrlCall){
					result = true;
				}else{
					// Every other URL counts as one level deeper, and the default WebViewClient
					// result of false lets the WebView load it.
					++nowPageIndex;
					result = super.shouldOverrideUrlLoading(view, urlLoading);
				}

				return result;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				//加载完成后关闭进度框
				baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				//开始加载时显示进度框
				baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Only records that an error happened; the default handling still runs.
				MyDiscount.this.isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}		 

		});

		
	}

	/**
	 * Exposed to page script as SysClientJs. Its methods are called on a WebView background
	 * thread, so the ones that touch nowPageIndex or the title bar post their work with
	 * runOnUiThread.
	 */
	public class SysClientJsImpl
	{
		final MyDiscount activity = MyDiscount.this;
		@JavascriptInterface
		public String getContactInfo() {
			// Returns a JSON string with ContactId, UserNum, ProductType, ChannelName and
			// ClientSystem "android". A JSONException skips the remaining keys but still returns
			// the ones already added.
			JSONObject contactInfo = new JSONObject();
			try {
				contactInfo.put("ContactId", UserLoginInfo.getInstances().getContactId());
				contactInfo.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
				contactInfo.put("ProductType", BusiUtil.getProductType());
				contactInfo.put("ChannelName", AndroidUtil.getChannelName(baseAct));
				contactInfo.put("ClientSystem", "android");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return contactInfo.toString();
		}

		@JavascriptInterface
		public void goNativePageByAction(String param) {
			try{
				// Expects {"ActionName": ..., "IntentDataList": [...]}, where the list is
				// optional. Each entry gives DataKey and DataValue, and DataType picks the extra
				// type: "2" boolean, "3" int, "4" double, and anything else or a missing type a
				// string. For example, {"DataKey":"id","DataType":"3","DataValue":5} adds the int
				// extra id=5.
				JSONObject callParaObj = new JSONObject(param);
				JSONArray intentData = null;
				if (callParaObj.has("IntentDataList")) {
					intentData = callParaObj.getJSONArray("IntentDataList");
				}
				String actionName = callParaObj.getString("ActionName");

				Intent intent = new Intent();
				if (intentData != null) {
					int datalength = intentData.length();
					for (int i = 0; i < datalength; i++) {
						final JSONObject dataobj = intentData.getJSONObject(i);
						String dataType = "1";
						if (dataobj.has("DataType")) {
							dataType = dataobj.getString("DataType");
						}
						String dataKey = dataobj.getString("DataKey");
						if ("2".equals(dataType)) {
							intent.putExtra(dataKey, dataobj.getBoolean("DataValue"));
						} else if ("3".equals(dataType)) {
							intent.putExtra(dataKey, dataobj.getInt("DataValue"));
						}  else if ("4".equals(dataType)) {
							intent.putExtra(dataKey, dataobj.getDouble("DataValue"));
						} else{
							intent.putExtra(dataKey, dataobj.getString("DataValue"));
						}
					}
				}
				intent.setAction(actionName);
				// The intent is limited to this app's package, so only the app's own components
				// can match the action. Any parse or start failure is printed, and nothing opens.
				intent.setPackage(baseAct.getPackageName());
				baseAct.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 供JS调用, 打开进度框
		 */
		@JavascriptInterface
		public void showWaitView() {
			baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
		}

		/**
		 * 供JS调用, 关闭进度框
		 */
		@JavascriptInterface
		public void closeWaitView() {
			baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}

		/**
		 * 供JS调用, 显示提示框
		 */
		@JavascriptInterface
		public void showAlert(String msg) {
			alert(msg);
		}

		/**
		 * 供JS调用, Toast方法
		 */
		@JavascriptInterface
		public void showToast(String msg) {
			AndroidUtil.showToastMessage(baseContext, msg, Toast.LENGTH_LONG);
		}

		/**
		 * 供JS调用, 页面层级加一
		 */
		@JavascriptInterface
		public void addNowPageIndex() {
			runOnUiThread(() -> {
				// Only raises depth from 1 to 2, so repeated calls never go past 2.
				if(nowPageIndex==1)
					++nowPageIndex;
			});
		}

		/**
		 * 供JS调用, 页面层级减一
		 */
		@JavascriptInterface
		public void subNowPageIndex() {
			runOnUiThread(() -> {
				// Never lowers depth below 1.
				if(nowPageIndex>1)
					--nowPageIndex;
			});
		}

		/**
		 * 供JS调用, 关闭当前页面
		 */
		@JavascriptInterface
		public void closePage() {
			finish();
		}

		/**
		 * 供JS调用, 设置页面标题
		 */
		@JavascriptInterface
		public void setTitle(final String title) {
			runOnUiThread(() -> {
			// The detail-page title passes false to both right-hand button setters; any other
			// title passes true.
			if (title.equals("优惠券详情")) {
				titleBarView.setBtnRightFirst(false);
				titleBarView.setBtnRightThird(false);
			} else {
				titleBarView.setBtnRightFirst(true);
				titleBarView.setBtnRightThird(true);
			}
			titleBarView.setTitle(title);
		});
		}
	}

	@Override
    public void onRestart() {
        super.onRestart();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here so that it always goes through goBack instead of the default
		// activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBack();
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

    void goBack()
    {
    	// At depth 3, back goes to 2 with no title change; at depth 2 it goes to 1 and restores
    	// the list title and both buttons; at depth 1 the activity finishes.
    	if(nowPageIndex>1)
    	{
    		--nowPageIndex;
    		webView.loadUrl("javascript:goBack()");
    		if(nowPageIndex==1)
    		{
    			titleBarView.setTitle("我的优惠券");
				titleBarView.setBtnRightFirst(true);
				titleBarView.setBtnRightThird(true);
    		}
    	}
    	else
    		finish();
    }
}
