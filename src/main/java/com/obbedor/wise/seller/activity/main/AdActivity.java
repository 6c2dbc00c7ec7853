/*
 * Shows an ad URL in a WebView and decides where to go when the user backs out of it. If the
 * activity came from the splash screen, it logs in with the saved phone account or opens the login
 * screen; otherwise it just closes. The back key and the title bar's left button both go through
 * goBack, which first steps back through page history counted by nowPageIndex. The phone login
 * answer arrives in handle, which fills shared login state and then opens the due-account login
 * screen, or records the user locally and opens the main screen. Pages on the ad URL's host can
 * call the SysClientJs bridge to read contact data or open native screens.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.db.SqlBuilder;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.LoginUtil;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.business.LoginBusiness;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页面
 *
 */
public class AdActivity extends BaseActivity  {
	private WebView webView = null;
	TitleBarView titleBar = null;

	/**
	 * Number of pages opened in the WebView, with 1 being the ad page itself.
	 * shouldOverrideUrlLoading raises it, goBack lowers it, and only page 1 may set the title bar
	 * text.
	 */
	int nowPageIndex = 1;
	/**
	 * Host of the URL the activity was started with; isAdPage compares it with currentHost. Both
	 * are volatile because bridge methods read them on the WebView's script thread, while the
	 * WebViewClient writes currentHost on the main thread.
	 */
	private volatile String adHost = null;
	private volatile String currentHost = null;


	/**
	 * Saved phone account and password, loaded in goBack and used again by handle and
	 * startMainActivity when the login answer arrives; they stay null if goBack never took the
	 * splash path.
	 */
	private String account;

	private String password;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad);
		init();
	}

	/**
	 * Expects the AdUrl extra to be set. An ad URL containing flag=home_ad is shown without the
	 * title bar, leaving the back key or the page's closePage call as the ways out.
	 */
	@SuppressWarnings("deprecation")
	private void init()
	{
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setBtnLeftOnClickListener(view -> goBack());
		webView = (WebView)findViewById(R.id.webView);
		if(getIntent().getStringExtra("AdUrl").indexOf("flag=home_ad")>-1){
			titleBar.setVisibility(View.GONE);
		}
		initWebView(getIntent().getStringExtra("AdUrl"));
	}
	
	/**
	 * While more than one page has been opened, steps back one page in the page's script history.
	 * At the ad page itself it closes the activity, unless IsFromSplash was set; then it must move
	 * on to a logged-in or login screen instead.
	 */
	void goBack()
	{
		if(nowPageIndex>1){
			nowPageIndex--;
			webView.loadUrl("javascript:history.go(-1);");
		}
		else
		{
			if(getIntent().getBooleanExtra("IsFromSplash", false)){
				// Preference keys are built from the saved phone number, so account abc reads
				// abcPhonePassword and abcisRememberPhone; an empty account reads the bare
				// suffixes.
				SharedPreferences sp=getSharedPreferences(APPConstants.SharedPreferences_URL,MODE_PRIVATE);
				    account=sp.getString("Phone", "");
				    password=sp.getString(account+"PhonePassword", "");
					boolean isLoginSettings=sp.getBoolean(account+"isRememberPhone", false);
					
					// Logs in automatically only when a phone number is saved and remember-me was
					// set for it; otherwise the login screen opens.
					if(!StringUtil.isStringEmpty(account)&&isLoginSettings){
						// 登录
						try {
							String androidId = AndroidUtil.getDeviceId(this);
							LoginBusiness business = new LoginBusiness(this);
							// The answer is delivered to handle under
							// LoginBusiness.ACT_PhoneLogin. A JSONException while building the
							// request is only printed, which leaves the user on the ad page.
							business.phoneLogin(account,password,null, 1,androidId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						startLoginActivity(new Intent());
					}
					
			}else{
				finish();
			}
		}
	}

	/**
	 * Clears the WebView's child views before finishing; closePage from page script, goBack and
	 * every screen switch in this class end here.
	 */
	@Override
	public void finish() {
		webView.removeAllViews();
		super.finish();
	}
	/**
	 * Opens the login screen through WiseActions.Login_Action and closes this activity, passing on
	 * push-message extras from the launching intent. The caller may pre-fill the intent, as
	 * startLoginActivityWithDueAccount does.
	 */
	private void startLoginActivity(Intent intent){
		try {
			// Loads the row flagged as last login into LocalUserInfo; when no such row exists,
			// LocalUserInfo keeps its current data.
			JSONObject jsonObject = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where is_last_login = 1",null);
			if(jsonObject != null)
				LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// IsPush is forwarded as true whenever the extra exists, whatever its original value.
		if(getIntent().hasExtra("IsPush")){
			intent.putExtra("IsPush", true);
		}
		// A PushType extra marks a launch from a push message. Its report parameters are copied
		// across, with SaleType fixed at 2 and ReportType at 0.
		if(getIntent().hasExtra("PushType")){
			intent.putExtra("SaleType", 2);
			intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
			intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
			intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
			intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
			intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
			intent.putExtra("ReportType", 0);
			intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
			intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
			intent.putExtra("Productversion", getIntent().getStringExtra("Productversion"));
		}
		
		intent.setAction(WiseActions.Login_Action);
		startActivity(intent);
		finish();
	}
	/**
	 * Login screen variant for an account past its deadline: the formatted deadline and
	 * HasBecomeDue=true are added before the common push handling.
	 */
	private void startLoginActivityWithDueAccount(String deadline){
		Intent intent = new Intent();
		intent.putExtra("DeadLine",deadline);
		intent.putExtra("HasBecomeDue",true);
		startLoginActivity(intent);
	}

	/**
	 * Runs after a successful, non-expired phone login. It prepares the local databases, saves the
	 * account's row in sys_local_user, adds any missing tip columns and then goes on to the main
	 * page.
	 */
	private void startMainActivity(){
		DBHelper.initDB();
		LuaUtil.initLuaDB();
		initEmptyDB();
		UserLoginInfo.getInstances().setLoginFlag(login_flag);
		// Query for the current account's row; it runs once to choose between insert and update,
		// and again to reload what was written.
		String sql = String.format("select * from sys_local_user where login_name = '%s'",account);
		LocalUserInfo.getInstances(baseAct).setIsLastLogin(1);
		LocalUserInfo.getInstances(baseAct).setLoginName(account);
		LocalUserInfo.getInstances(baseAct).setLoginPassword(password, null);
		// Clears the last-login flag on every row; the current user's row is written next from
		// LocalUserInfo, whose flag was set to 1 above.
		LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
		try {
			JSONObject jsonObject = LoginUserDBHelper.queryJSONObject(sql,null);
			LocalUserInfo.getInstances(baseAct).setPwdType(1);
			String saveLoginSql = "";
			// With no saved row for this account, the row gets a fresh random UUID as its id and
			// is inserted; an existing row is instead updated by its id column.
			if(jsonObject == null){
				LocalUserInfo.getInstances(baseAct).setId(UUID.randomUUID().toString());
				saveLoginSql = SqlBuilder.buildInsertJSON(
						LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(),
						"sys_local_user");
			}else{
				saveLoginSql = SqlBuilder.buildUpdateJSON(
						LocalUserInfo.getInstances(baseAct).getLocalLoginInfo(),
						"sys_local_user","id");
			}
			LoginUserDBHelper.exeSQL(saveLoginSql);
			// Reloads the stored row so that LocalUserInfo holds what the table now contains,
			// including the id chosen above.
			LocalUserInfo.getInstances(baseAct).setLocalLoginInfo(
					LoginUserDBHelper.queryJSONObject(sql,null));
			// When the current user's row lacks the IsShowTip or IsShowTabTip column, adds it and
			// sets it to 1 for that user only. The list stays empty when both columns exist or no
			// row is found.
			List<String> sqllist = new LinkedList<String>();
			JSONObject curUserObj = LoginUserDBHelper.queryJSONObject("select * from sys_local_user where login_name = '"+UserLoginInfo.getInstances().getUserLoginName()+"'",null);
			if(curUserObj != null && !curUserObj.has("IsShowTip")){
				sqllist.add("alter table sys_local_user add IsShowTip int ");
				sqllist.add("update sys_local_user set IsShowTip=1 where login_name = '"+UserLoginInfo.getInstances().getUserLoginName()+"'");
			}
			if(curUserObj != null && !curUserObj.has("IsShowTabTip")){
				sqllist.add("alter table sys_local_user add IsShowTabTip int ");
				sqllist.add("update sys_local_user set IsShowTabTip=1 where login_name = '"+UserLoginInfo.getInstances().getUserLoginName()+"'");
			}
			LoginUserDBHelper.exeSQLList(sqllist);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when a step above throws, because every exception in the block is only
		// printed.
		goMainPage();
	}

	/**
	 * Opens the main screen for the logged-in user and closes this activity. The same intent
	 * object goes to LoginUtil.startMainActivity first and gets the push extras afterwards, before
	 * startActivity runs.
	 */
	public void goMainPage(){
		SysTimes = 0;
		Intent intent = new Intent();
		LoginUtil.startMainActivity(this,intent);
		// The online-pattern setting is stored per user under the lower-cased user id plus
		// IsOnlinePatternKey, so user id ABC writes to abc followed by that key.
		BusiUtil.setSharedPreferencesValue(this,UserLoginInfo.getInstances().getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey,LoginIsOnLinePattern);

		if(getIntent().hasExtra("PushType")){//从推送消息进入
			intent.putExtra("SaleType", 2);
			intent.putExtra("StartDate", getIntent().getStringExtra("StartDate"));
			intent.putExtra("SOBId", getIntent().getStringExtra("SOBId"));
			intent.putExtra("BranchName", getIntent().getStringExtra("BranchName"));
			intent.putExtra("BranchId", getIntent().getStringExtra("BranchId"));
			intent.putExtra("EndDate", getIntent().getStringExtra("EndDate"));
			intent.putExtra("ReportType", 0);
			intent.putExtra("ContactLogo", getIntent().getStringExtra("ContactLogo"));
			intent.putExtra("PushType", getIntent().getStringExtra("PushType"));
		}
		// Records the logged-in state in memory and in saved content before the switch; the logout
		// flag is cleared last, after finish.
		isLogin = true;
		saveContent("true","hasLogin");
		startActivity(intent);
		finish();
		AndroidUtil.setIsLogout(AdActivity.this, false);

	}

	/**
	 * Sends the back key through goBack and consumes it, so back never closes the activity
	 * directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * True only while the page now loading is on the ad URL's host, compared without regard to
	 * case. False whenever either host is null, such as for a URL with no host.
	 */
	private boolean isAdPage() {
		return adHost != null && adHost.equalsIgnoreCase(currentHost);
	}

	@SuppressWarnings("deprecation")
	private void initWebView(String url) {
		// Both hosts start out equal, so the ad page passes isAdPage from its first load;
		// onPageStarted updates currentHost on every later load.
		adHost = Uri.parse(url).getHost();
		currentHost = adHost;
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBlockNetworkImage(false);// 显示网页图片

        // Page script reaches the SysClientJsImpl methods through the global object SysClientJs.
        webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
		if (Build.VERSION.SDK_INT >= 21) {
			// From API 21, allows mixed HTTP content inside HTTPS pages in the platform's
			// compatibility mode.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
			// Any certificate error cancels that load rather than continuing with it.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			// When the URL is non-empty and the view reports no hit test result, the URL is loaded
			// here in the same view and counted as a new page for goBack. Every other case falls
			// back to the default handling, which leaves nowPageIndex unchanged.
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                	nowPageIndex++;
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }
            // After each load, calls the page's showShareArea script function and hides the
            // progress bar that onPageStarted showed.
            public void onPageFinished(WebView view, String url) {
            	webView.loadUrl("javascript:showShareArea()");
            	baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
            	super.onPageFinished(view, url);
            };
            
            // Updates currentHost as each load starts, so script from a page on another host is
            // refused by isAdPage; a null URL sets it to null.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	currentHost = url == null ? null : Uri.parse(url).getHost();
            	baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
            	super.onPageStarted(view, url, favicon);
            };
        });

        WebChromeClient chromeClient = new WebChromeClient() {  
        	@Override  
        	public void onReceivedTitle(WebView view, String title) {  
        		super.onReceivedTitle(view, title);  
        		// Only the first page's title goes to the title bar; titles of later pages are
        		// ignored.
        		if(1 == nowPageIndex){
        			titleBar.setTitle(title);	
        		}
        	}

        };
		if (!(webView instanceof WebView)) {
			webView.setWebChromeClient(chromeClient);
	} else {
			VdsAgent.setWebChromeClient((WebView) webView, chromeClient);
	}  

	}

	/**
	 * Handles the phone login answer started in goBack. On success it fills shared login state,
	 * then opens either the due-account login screen or the main screen. A failed answer shows its
	 * message and opens the login screen, and successful answers of other actions are ignored.
	 */
	@Override
	public void handle(Object data, MessageType messageType) {
		JSONObject json = null;
		try {
			if(data instanceof BusinessData){
				BusinessData bData = (BusinessData) data;
				json = bData.getData();
				if(json.getBoolean(BusinessData.RP_IsSuccess)){
					if (LoginBusiness.ACT_PhoneLogin.equals(bData.getActionName())) {
						LoginActivity.IsCanEditData = true;
						// Data must contain SOBId and BranchId. A missing key throws a
						// JSONException, which is only printed, so the user stays on this page.
						LoginActivity.cursobid = json.getJSONObject("Data").getString("SOBId");
						LoginActivity.curbranchid = json.getJSONObject("Data").getString("BranchId");
						// 获取最后备份日期
						if(json.getJSONObject("Data").has("LastBalanceTime"))
						{
							// When LastBalanceTime exists, BalState is read as well and must also
							// exist.
							LoginActivity.LastBalanceDate = json.getJSONObject("Data").getString("LastBalanceTime");
							UpdateDBActivity.BalanceState = json.getJSONObject("Data").getString("BalState");
						}
						// Set to an empty string when absent, so a value from an earlier login is
						// not kept.
						if(json.getJSONObject("Data").has("LastBalSuccessTime"))
						{
							LoginActivity.OnceBalanceTime = json.getJSONObject("Data").getString("LastBalSuccessTime");
						}
						else
						{
							LoginActivity.OnceBalanceTime = "";
						}
						
						// 重置应收应付菜单红点显示
						BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsReadReceivePayMenu, false);
						BusiUtil.setSharedPreferencesValue(baseContext, APPConstants.IsReadReceivePayBottom, false);
						// Product type 2 is never treated as past its deadline, so it always takes
						// the main-page path below.
						if(2 == BusiUtil.getProductType())
							json.getJSONObject("Data").put("IsDeadLine",false);
						UserLoginInfo.getInstances().setLoginInfo(json.getJSONObject("Data"));
						LocalUserInfo.getInstances(baseAct).setLoginName(account);
						//登录成功之后把全局的用户名存起来
						UserLoginInfo.getInstances().setUserLoginName(account);
						// IsDeadLine must exist for the other product types; true sends the user
						// to the login screen with the deadline from LocalUserInfo.
						if(json.getJSONObject("Data").getBoolean("IsDeadLine"))
						{
							String deadline = DateUtil.format(LocalUserInfo.getInstances(baseAct)
									.getDeadLine());
							startLoginActivityWithDueAccount(deadline);
						}
						else
						{
							startMainActivity();	
						}
							
					}
				}else{
					AndroidUtil.showToast(json.getString(BusinessData.RP_Message));
					startLoginActivity(new Intent());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class SysClientJsImpl{
    	/**
    	 * Returns contact id, staff count, product type, channel and platform as a JSON string; a
    	 * page on any other host gets an empty object.
    	 */
    	@SuppressWarnings("deprecation")
		@JavascriptInterface
    	public String getContactInfo(){

    		JSONObject contactInfo = new JSONObject();
    		if (!isAdPage()) {
    			return contactInfo.toString();
    		}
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
    	
    	//IntentDataList :[{DataKey:'', DataType:'', DataValue:''}]
    	@JavascriptInterface
    	public void goNativePageByAction(String actionInfo){
    		// Starts a screen of this app named by ActionName and adds extras from IntentDataList;
    		// it does nothing unless the current page is on the ad host.
    		if (!isAdPage()) {
    			return;
    		}
    		try {
				JSONObject actionData = new JSONObject(actionInfo);
				JSONArray IntentDataList = null;
				if(actionData.has("IntentDataList"))
					IntentDataList = actionData.getJSONArray("IntentDataList");
				String ActionName = actionData.getString("ActionName");
				Intent i = new Intent();
				if(IntentDataList != null){
					int length = IntentDataList.length();
					String DataType = "";
					JSONObject intentData = null;
					for(int k=0;k<length;k++){
						intentData = IntentDataList.getJSONObject(k);
						// DataType codes are 2 for boolean, 3 for int and 4 for double, with
						// anything else or a missing type giving a string. For example, DataKey
						// Count with DataType 3 and DataValue 5 adds the int extra Count=5.
						DataType = "1"; // 默认STRING
						if(intentData.has("DataType")){
							DataType = intentData.getString("DataType");
						}
						String DataKey = intentData.getString("DataKey");
						if("2".equals(DataType))
							i.putExtra(DataKey, intentData.getBoolean("DataValue"));
						else if("3".equals(DataType))
							i.putExtra(DataKey, intentData.getInt("DataValue"));
						else if("4".equals(DataType))
							i.putExtra(DataKey, intentData.getDouble("DataValue"));
						else
							i.putExtra(DataKey, intentData.getString("DataValue")+"");		
					}
				}
				i.setAction(ActionName);
				// Limiting the intent to this app's package means only this app's own activities
				// can match ActionName.
				i.setPackage(baseAct.getPackageName());
				baseAct.startActivity(i);
				
    		} catch (Exception e) {
    			e.printStackTrace();
    		} 
    	}
    	
    	
    	/**
    	 * Opens the dialer with the number filled in; the user still has to place the call.
    	 */
    	@JavascriptInterface
    	public void callPhone(String phoneNumber){
    		Intent intent = new Intent(Intent.ACTION_DIAL,
    	               Uri.parse("tel:" + phoneNumber));
    	       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	       startActivity(intent);
    	}
    	
    	/**
    	 * Hands the URL to whichever app handles ACTION_VIEW for it, outside this WebView.
    	 */
    	@JavascriptInterface
    	public void openWebBrowser(String url){
    		Intent i = new Intent();
    		i.setAction(Intent.ACTION_VIEW);
    		i.setData(Uri.parse(url));
    		startActivity(i);
    	}
    	
    	/**
    	 * Each share method puts a new ShareHandler on the title bar to show the message it is
    	 * sent. It also appends ?ContactId= plus the current contact id to the link, so p becomes
    	 * p?ContactId=42.
    	 */
    	@JavascriptInterface
    	public void shareToQQ(String Title,String url){


    		ShareHandler handler = new ShareHandler();
    		titleBar.setShareHandler(handler);
    		url += "?ContactId="+UserLoginInfo.getInstances().getContactId();
    		titleBar.shareMarketingToQQ(Title,"", null, url);
    	}
    	@JavascriptInterface
    	public void shareToWeChat(String Title,String url){


    		ShareHandler handler = new ShareHandler();
    		titleBar.setShareHandler(handler);
    		titleBar.shareMarketingToWeChat(Title,"", null, url+"?ContactId="+UserLoginInfo.getInstances().getContactId());
    	}
    	
    	@JavascriptInterface
    	public void shareToQZone(String Title,String url){


    		ShareHandler handler = new ShareHandler();
    		titleBar.setShareHandler(handler);
    		titleBar.shareMarketingToQZone(Title, "", null, url+"?ContactId="+UserLoginInfo.getInstances().getContactId());
    	}
    	
    	@JavascriptInterface
    	public void shareToWeChatMoments(String Title,String url){


    		ShareHandler handler = new ShareHandler();
    		titleBar.setShareHandler(handler);
    		titleBar.shareMarketingToWeXinMoments(Title,"", null, url+"?ContactId="+UserLoginInfo.getInstances().getContactId());
    	}
    	
    	/**
    	 * Copies the title and the link, with the contact id appended, to the clipboard through
    	 * copyContent.
    	 */
    	@JavascriptInterface
    	public void shareCopy(String Title,String url){


    		ShareHandler handler = new ShareHandler();
    		titleBar.setShareHandler(handler);
    		copyContent(Title,url+"?ContactId="+UserLoginInfo.getInstances().getContactId());
    	}
    	
    	/**
    	 * Shows the same progress bar the WebViewClient uses, for requests started by page script;
    	 * closeWaitView hides it.
    	 */
    	@JavascriptInterface
    	public void showWaitView(){
    		baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
    	}
    	
    	/**
    	 * Lets the page close the activity directly, without going through goBack and its
    	 * splash-screen login.
    	 */
    	@JavascriptInterface
    	public void closePage(){
    		finish();
    	}
    	
    	@JavascriptInterface
    	public void closeWaitView(){
    		baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
    	}
    	
    	class ShareHandler extends Handler {
			// Built in the page's script calls, off the main thread; the result is shown on the main thread.
			public ShareHandler() {
				super(Looper.getMainLooper());
			}

			/**
			 * Reads the text under msg and hides the progress bar at once. Two seconds later it
			 * shows that text in a dialog, unless the activity is finishing by then; the dialog's
			 * button listener does nothing.
			 */
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final String shareMessage = msg.getData().getString("msg");
				sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);

				postDelayed(new Runnable() {
					public void run() {
						if (!isFinishing())
							alert(shareMessage,"确定",new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {

								}

							});
					}
				}, 2000);
			}
    		
    	}
    }
	/**
	 * Puts the title and url on the clipboard with no separator, so Sale and p?ContactId=42 give
	 * Salep?ContactId=42, then shows a toast.
	 */
	public void copyContent(String title,String url){

		ClipboardManager clipboard = (ClipboardManager) AdActivity.this
				.getSystemService(CLIPBOARD_SERVICE);
		clipboard.setText(title+url);
		AndroidUtil.showToastMessage(AdActivity.this,"复制成功",1);
	}

}
