/*
 * Shows the user's exchange list as a web page inside a WebView and connects that page to native
 * screen elements. onCreate builds a base URL from a string resource with the product type,
 * contact id and user id, then loads it with a search keyword appended. How deep the user has
 * navigated is kept in nowPageIndex. Link navigation and the page's own calls through
 * SysClientJsImpl raise it, and goBack lowers it. Both the hardware back key and the title-bar
 * back button go through goBack, which either runs the page's goBack script or finishes the
 * activity. The JavaScript bridge supplies contact data, starts native screens by intent action,
 * toggles the progress bar, changes the title and adjusts the page depth.
 */
package com.obbedor.wise.seller.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.about.AboutActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的兑换列表
 */
public class MyExchangeActivity extends BaseActivity {

    /**
     * Created in onCreate and shared by the search handler, goBack and the WebViewClient
     * callbacks.
     */
    WebView  webView = null;
    String search_key = "";
    TitleBarView titleBarView ;
    /**
     * A value of 1 means the list page itself, and higher values mean the page has navigated
     * deeper. goBack relies on this to choose between running the page's back script and closing
     * the activity.
     */
    int nowPageIndex = 1;
    /**
     * Set when the WebView reports a load error.
     */
    boolean isError = false;
    /**
     * Base URL without a keyword. Every load appends "&SearchKeyWord=" plus the current
     * search_key, so the base must not change after onCreate.
     */
    String mygifturl = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_list);
        AboutActivity.IsNoShowRedIcon = true;
		BaseListActivity.isRunReloadOnce = true;

        webView = (WebView) findViewById(R.id.webView);
        titleBarView = (TitleBarView)findViewById(R.id.titleBar);
        titleBarView.setTitle("我的兑换");

        // For example, with contact id 12 and user id 34 the result is the resource URL followed
        // by "?ProductType=1&ContactId=12&UserId=34".
        mygifturl = getResources().getString(R.string.my_exchange_html) + "?ProductType=1&ContactId=" +  UserLoginInfo.getInstances().getContactId() +
                "&UserId=" + UserLoginInfo.getInstances().getUserId();

        // The first load appends search_key before any search has set it.
        initWebView(mygifturl + "&SearchKeyWord="+ search_key);
        titleBarView.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick,"搜索兑换物品名称");
        titleBarView.setBtnLeftOnClickListener(this::onBackClick);
	}

    /**
     * Two-stage search button: the first press only opens the search field, and a press while it
     * is open reloads the list filtered by the typed text.
     */
    final void onSearchClick(View view) {
        if(titleBarView.getSearchIsShow())
        {
            search_key= titleBarView.getSearchValue();
            try {
                StringBuffer sb = new StringBuffer();
                sb.append(search_key);
                search_key = new String(sb.toString().getBytes("UTF-8"));
                // URL-encoding as UTF-8 turns spaces into "+" and other reserved or non-ASCII
                // characters into %XX escapes, so the keyword can sit safely in the query string.
                search_key= URLEncoder.encode(search_key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            webView.loadUrl(mygifturl +
                    "&SearchKeyWord="+ search_key);
            LogUtil.d("12345679796845",mygifturl + "&SearchKeyWord="+ search_key);
        }else{
            // Opening the field does not reload anything; the query runs on the next press.
            titleBarView.showSearchCondition(true,"搜索兑换物品名称");
        }
    }

    final void onBackClick(View view) {
        goBack();
    }

    @SuppressLint("JavascriptInterface")
	private void initWebView(String url) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings setting = webView.getSettings();
        
        // JavaScript must be on both for the SysClientJs bridge and for the "javascript:goBack()"
        // call made in goBack.
        setting.setJavaScriptEnabled(true);
        setting.setSaveFormData(false);
        setting.setSupportZoom(false);
        setting.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

        // On API 21 and later, compatibility mode lets an HTTPS page load some HTTP sub-resources
        // instead of having them blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // All cookies are cleared before the page loads, so it starts without cookies left from
        // earlier sessions. Any exception here is only printed, and loading still goes ahead.
        try{
        //cookie
        CookieSyncManager.createInstance(baseAct
                .getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        }catch (Exception e){
        e.printStackTrace();
        }
        VdsAgent.setWebChromeClient(webView, new WebChromeClient());

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时拒绝加载页面
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean retVal;
                CMBKeyboardFunc fuc = new CMBKeyboardFunc(baseAct);
                if(fuc.HandleUrlCall(webView, url))
                {
                    retVal = true;
                }
                else{
                    nowPageIndex++;
                    retVal = super.shouldOverrideUrlLoading(view, url);
                }

                return retVal;
            }
            @Override
            public void onPageFinished(WebView view, String url){
                // Pairs with onPageStarted: the progress bar shown at page start is closed here
                // through an activity message.
                baseAct.sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
               baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);
               super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                isError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
        );

    }
    
    @Override
    public void onRestart() {
    	super.onRestart();
    }
    
    public boolean parseScheme(String url) { 
        return false; 
    }
    
	/**
	 * The back key is always consumed and routed to goBack, so it steps back inside the web page
	 * before it closes the activity. All other keys get the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            ret = true;
        }else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Trace: with nowPageIndex at 2, it drops to 1, the page's own goBack() script runs, and the
     * title and search button are restored for the list page. With nowPageIndex at 1 or below, the
     * activity finishes.
     */
    void goBack(){
        if(nowPageIndex>1){
            nowPageIndex--;
            webView.loadUrl("javascript:goBack()");
            if(nowPageIndex == 1){
                titleBarView.setTitle("我的兑换");
                titleBarView.setBtnRightFirst(true);
            }
        }else{
            finish();
        }
    }
    /**
     * Exposed to page scripts as "SysClientJs". WebView calls these methods off the UI thread,
     * which is why setTitle and the page-index methods post their work with runOnUiThread.
     */
    public class SysClientJsImpl{
        final MyExchangeActivity activity = MyExchangeActivity.this;

        @JavascriptInterface
        public String getContactInfo()
        {
            JSONObject jsonDatas = new JSONObject();
            try {
                jsonDatas.put("ContactId",UserLoginInfo.getInstances().getContactId());
                jsonDatas.put("UserNum",UserLoginInfo.getInstances().getAllowEmpCount());
                jsonDatas.put("ProductType", BusiUtil.getProductType());
                jsonDatas.put("ChannelName", AndroidUtil.getChannelName(baseAct));
                jsonDatas.put("ClientSystem","android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonDatas.toString();
        }

        @JavascriptInterface
        public void goNativePageByAction(String format)
        {
            try {
                JSONObject jObj = new JSONObject(format);
                JSONArray jArr = null;

                if(jObj.has("IntentDataList"))
                    jArr = jObj.getJSONArray("IntentDataList");

                String actionName = jObj.getString("ActionName");

                Intent intent = new Intent();
                if(jArr!=null) {
                    int len = jArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject _json = jArr.getJSONObject(i);

                        // A missing DataType defaults to "1", and any code other than 2, 3 or 4
                        // also falls through to a string extra.
                        String DataType = "1";
                        if(_json.has("DataType"))
                        {
                            DataType = _json.getString("DataType");
                        }

                        String DataKey = _json.getString("DataKey");

                        //1-string，2-Boolean，3-Int，4-Double

                        if("2".equals(DataType))
                        {
                            intent.putExtra(DataKey, _json.getBoolean("DataValue") );
                        }else if("3".equals(DataType)) {
                            intent.putExtra(DataKey, _json.getInt("DataValue"));
                        }else if("4".equals(DataType)) {
                            intent.putExtra(DataKey, _json.getDouble("DataValue"));
                        }else{
                            intent.putExtra(DataKey, _json.getString("DataValue"));
                        }
                    }
                }
                intent.setAction(actionName);
                // Limiting the intent to this app's own package means the action resolves only to
                // this app's components. A bad JSON payload, a missing key or an action with no
                // match throws, and the exception is printed without starting anything.
                intent.setPackage(baseAct.getPackageName());
                baseAct.startActivity(intent);
            }catch (Exception ex){ex.printStackTrace();}
        }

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

        @JavascriptInterface
        public void showAlert(final String msg){
            alert(msg);
        }

        @JavascriptInterface
        public void showToast(final String msg){
            AndroidUtil.showToastMessage(baseContext, msg, 1);
        }

        @JavascriptInterface
        public void setTitle(final String title){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(title.equals("兑换详情") || title.equals("填写配送信息")){
                        titleBarView.setBtnRightFirst(false);
                    }else{
                        titleBarView.setBtnRightFirst(true);
                    }
                    titleBarView.setTitle(title);
                }
            });
        }

        @JavascriptInterface
        public void addNowPageIndex(){
            runOnUiThread(() -> {
                LogUtil.d("nowPageIndex++",nowPageIndex+"");
                if(nowPageIndex == 1){
                    nowPageIndex++;
                }
            });
        }

        @JavascriptInterface
        public void subNowPageIndex(){
            runOnUiThread(() -> {
                LogUtil.d("nowPageIndex--",nowPageIndex+"");
                if(nowPageIndex > 1){
                    nowPageIndex--;
                }
            });
        }

        @JavascriptInterface
        public void closePage(){
            finish();
        }
    }
}
