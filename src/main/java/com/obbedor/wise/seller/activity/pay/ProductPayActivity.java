/*
 * Hosts a WebView purchase page where the user picks a product and plan, then runs the chosen
 * payment and reacts to its outcome. The page calls back through SysClientJsImpl: selectPayType
 * stores the order fields and opens PayTypeSelectActivity, whose result code drives pay(). For the
 * Alipay and WeChat paths, a sign request goes out and its reply arrives in handle(), which starts
 * the Alipay SDK on a worker thread or sends a WeChat PayReq. Alipay results come back through
 * mHandler; CMBKeyboardFunc payments finish in the page and report through cmbPaySuccess.
 * nowPageIndex tracks page depth so the back key can walk the page history before the screen
 * closes.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.alipay.sdk.app.PayTask;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.AliPaySignBusiness;
import com.obbedor.wise.seller.business.WinxinPaySignBusiness;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wiser支付类
 */
public class ProductPayActivity extends BaseActivity{
	
	//支付宝变量
    private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Set when a sign request is sent and cleared in handle() once a sign reply arrives, so
	 * repeated taps cannot send a second request meanwhile.
	 */
	private boolean isSubmiting = false;//是否正在提交请求
	
	WebView webView = null;
	/**
	 * Starts at 1 for the first page; goBack() only closes the screen once it is 1 or lower.
	 */
	int nowPageIndex = 1;

	private String userName;
	private String proYears;
	private String proSum;
	private String userNum;
	private String order_No;
	private String endTime;
	
	private AliPaySignBusiness aliSign;
	private WinxinPaySignBusiness weixinSign;
	/**
	 * Static, so these flags and nowUpdateVersion keep their last value across instances until
	 * onCreate or the page sets them again.
	 */
	public static boolean isFreeUpdate = false;
	public static boolean isShow = false;
	private String cuId;
	private String cmbUrl ;
	public static int nowUpdateVersion = 1;//当前要升级到的版本,默认为1(专业版),2(连锁版)
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		// sharkHandler is a field initializer, so it already exists when onCreate builds the
		// listener.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler); 
		setContentView(R.layout.product_pay);
		this.isFreeUpdate = getIntent().getBooleanExtra("IsFreeUpdate", false);
		this.isShow = getIntent().getBooleanExtra("IsShow", false);
		init();
		weixinSign = new WinxinPaySignBusiness(this);
		aliSign = new AliPaySignBusiness(this);
	}
	
	public void init(){
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("购买确认");
		titleBarView.setBtnLeftOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// The same api instance is later used by gowxPay(), so it must be registered here before
		// any WeChat payment.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
		api.registerApp(getString(R.string.wx_app_id));

		webView = (WebView)findViewById(R.id.webView);
		
		String productHtmlUrl = getString(R.string.buy_product_html);
		String url ;
		// Product type 51 takes priority over the free-update flag; otherwise the default purchase
		// page is used, with a timer parameter on the other two branches so each load has a unique
		// URL.
		if(BusiUtil.getProductType()==51){
			url = getString(R.string.pay_url)+"/pay/mobile4orderPlus.htm?ContactId="+UserLoginInfo.getInstances().getContactId()
					+"&AppId="+BusiUtil.getAppId();
		}else if(isFreeUpdate){
			titleBarView.setTitle("产品升级");
			url = getString(R.string.product_update_url)+"?ContactId="+
				UserLoginInfo.getInstances().getContactId()+"&SOBId="+UserLoginInfo.getInstances().getSobId()+"&timer="+System.currentTimeMillis()+(login_flag ? "&IsDemo=1" : "");
		}else{
			url = productHtmlUrl+"?timer="+System.currentTimeMillis()+"&ContactId="+
				UserLoginInfo.getInstances().getContactId()+"&ClientSystem=Android";
		}
		
		// Checked last, so an unlock request replaces whichever URL was chosen above and overrides
		// the title.
		if(isShow){
			titleBarView.setTitle("解锁功能");
			url = getString(R.string.unlock_more)+"?contactid="+
				UserLoginInfo.getInstances().getContactId();
		}
		
		LogUtil.d("立即购买Url",url);
		
		initWebView(url);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request code 0 is the one used by selectPayType; the result code carries the chosen
		// payment type (1, 2 or 3).
		if(arg0 == 0)
			pay(arg1);
	}
	
	//按选择的支付方式发起支付：1 支付宝，2 微信，3 招行
	private void pay(int payType){
		// Upgrades default to the first name unless nowUpdateVersion is 2; for purchases the name
		// follows the product type, and any other type keeps the default.
		String productName = "智慧商贸专业版";
		if(!isFreeUpdate){
			if(2 == BusiUtil.getProductType())
				productName = "智慧商贸免费版";
			else if(1 == BusiUtil.getProductType())
				productName = "智慧商贸连锁版";
			else if(51 == BusiUtil.getProductType())
				productName = "订货佳";
		}else if(2 == nowUpdateVersion){
			productName = "智慧商贸连锁版";
		}
		
		if(1 == payType){
			if(!isSubmiting){
				isSubmiting = true;
				// Example: userNum "5", proYears "2" gives subject "[name]5用户*2年"; type 51 drops
				// the user count from both subject and body.
				String subject = "["+productName+"]"+userNum+"用户*"+proYears+"年";
				String body = userName+" 用户"+userNum+"用户*"+proYears+"年  产品使用缴费";
				if(51 == BusiUtil.getProductType()){
					subject = "["+productName+"]"+proYears+"年";
					body = proYears+"年  产品使用缴费";
				}
				try {
					// Sends the sign request; its reply reaches handle() under
					// AliPaySignBusiness.ACT_AliPay.
					aliSign.sign(getString(R.string.order_url), cuId, order_No, subject, body, proSum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(2 == payType){
			if(!isSubmiting){
				isSubmiting = true;
				String subject = "["+productName+"]"+userNum+"用户*"+proYears+"年";
				String body = userName+" 用户"+userNum+"用户*"+proYears+"年  产品使用缴费";
				if(51 == BusiUtil.getProductType()){
					subject = "["+productName+"]"+proYears+"年";
					body = proYears+"年  产品使用缴费";
				}
				try {
					weixinSign.sign(getString(R.string.order_url), cuId, order_No, subject, body, proSum,
							getString(R.string.app_type));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(3 == payType){
			// This path does not set isSubmiting; it just loads the URL supplied by the page in
			// selectPayType.
			webView.loadUrl(cmbUrl);
		}
	}
	
	//视图操作初始化
	private void initWebView(String url){
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// JavaScript must be on for the page to reach the SysClientJs bridge added below.
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setSaveFormData(false);
		this.webView.getSettings().setSavePassword(false);
		this.webView.getSettings().setSupportZoom(false);
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setAllowFileAccess(true);
		this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= 21)
			this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		//js,android相互调用
		this.webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");
		
		try{
			// Cookies are cleared before the first load, so the page starts without cookies left
			// by earlier sessions; a failure here is logged and loading continues.
			CookieSyncManager.createInstance(BaseActivity.baseAct.getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.webView.setWebChromeClient(new WebChromeClient());
		
		this.webView.loadUrl(url);
		
		this.webView.setWebViewClient(new WebViewClient(){
			@Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView does not load the URL itself, so only URLs
				// passed to view.loadUrl below are opened.
				boolean result = true;
				LogUtil.d("立即购买Url",url);

				CMBKeyboardFunc keyboardFunc = new CMBKeyboardFunc(baseAct);
				// URLs that CMBKeyboardFunc handles are consumed without counting a page.
				if(!keyboardFunc.HandleUrlCall(webView,url)){
					if(url.startsWith("http")){
						// Each http navigation counts one page so goBack() can step back through
						// history; a URL containing the marker below resets the count to 0, so the
						// next back press closes the screen.
						nowPageIndex++;
						if(url.contains("bilibili"))
							nowPageIndex = 0;
						// The functional-introduction controller URL is swallowed: it still
						// increments nowPageIndex but is never loaded.
						result = url.indexOf("UCenter-webapp/FunctionalIntroduceMobileController")<0;
						if(result)
							view.loadUrl(url);
					}else{
						// Non-http schemes are consumed and not loaded.
						result = true;
					}
				}

				return result;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Pairs with the progress bar shown in onPageStarted for each page load.
				baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	private JSONObject json = null;
	private IWXAPI api;

	private boolean isNeedReload = true;
	
	public class SysClientJsImpl {
		/**
		 * JavascriptInterface methods run on a WebView background thread, so UI work goes through
		 * baseAct messages or the alert helpers.
		 */
		final ProductPayActivity activity = ProductPayActivity.this;
		@JavascriptInterface
		public String getContactInfo(){
			// Any put failure is logged and the JSON built so far is still returned.
			JSONObject resultObj = new JSONObject();
			try {
				resultObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
				resultObj.put("UserNum", UserLoginInfo.getInstances().getAllowEmpCount());
				resultObj.put("ProductType", BusiUtil.getProductType());
				resultObj.put("ChannelName",AndroidUtil.getChannelName(baseAct));
				resultObj.put("ClientSystem", "android");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultObj.toString();
		}
		
		@JavascriptInterface
		public void selectPayType(String jsonStr){
			try {
				// The order fields are assigned in sequence, so a missing key throws, leaves
				// earlier fields updated and skips opening the payment picker.
				isNeedReload = false;
				JSONObject resultObj = new JSONObject(jsonStr);
				
				userName = resultObj.getString("userName");
				proYears = resultObj.getString("proYears");
				proSum = resultObj.getString("proSum");
				userNum = resultObj.getString("userNum");
				order_No = resultObj.getString("order_No");
				endTime = resultObj.getString("endtime");
				// cuId is taken from the logged-in user rather than from the page.
				cuId = UserLoginInfo.getInstances().getUserId();
				cmbUrl = resultObj.getString("CmbUrl");
				
				Intent intent = new Intent();
				intent.setClass(baseContext, PayTypeSelectActivity.class);
				startActivityForResult(intent, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void showWaitView(){
			baseAct.sendMessageToActivity("正在请求服务器，请稍候...",MessageType.SHOW_PROGRESS_BAR);
		}
		
		@JavascriptInterface
		public void closeWaitView(){
			baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
		}
		
		@JavascriptInterface
		public void showAlert(final String message){
			alert(message);
		}
		
		@JavascriptInterface
		public void showToast(final String message){
			AndroidUtil.showToastMessage(baseContext, message,Toast.LENGTH_LONG);
		}
		
		@JavascriptInterface
		public void goHome(){
			ProductPayActivity.this.finish();
		}
		
		@JavascriptInterface
		public void setUpdateVersion(int version){
			// Read by pay() and the success dialogs; a value of 2 selects the second edition name
			// and download, and anything else is treated as version 1.
			nowUpdateVersion = version;
		}
		
		@JavascriptInterface
		public void cmbPaySuccess(){
			// Mirrors the Alipay success handling in mHandler: upgrades offer a download and exit,
			// and purchases clear the saved login and log out.
			if(isFreeUpdate){
				String verName = "专业版";
				if(2 == nowUpdateVersion)
					verName = "连锁版";
					
				String desc = "您的账号已成功升级为"+verName+"，请下载"+
				verName+"软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载"+verName+"才能登录使用哦！）";
				confirm(desc, "下载安装", "知道了", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Uri uri = Uri.parse(nowUpdateVersion == 1 ? "http://download.example/a" : "http://download.example/als");  
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
								startActivity(intent);
								exitSystem();
							}
						}, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitSystem();
							}
						});
			}else
			alert("支付缴费成功，请重新登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences userLoginSp = baseAct.
							getSharedPreferences(APPConstants.SP_USERLOGIN_URL,0);
					String userName = UserLoginInfo.getInstances().
							getUserLoginName();
					// Stores null under the login name in the saved login preferences, so the user
					// must sign in again after paying.
					userLoginSp.edit().putString(userName, null).apply();
					
					JoyinWiseApplication.setHasLoalUserData(false);
					logout(false);
				}
			});
		}
		
		@JavascriptInterface
		public void addNowPageIndex(){
			// Lets the page count navigations that do not pass through shouldOverrideUrlLoading,
			// keeping goBack() in step.
			nowPageIndex++;
		}
		
		@JavascriptInterface
		public void callPhone(String number){
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			// ACTION_DIAL only opens the dialer with the number filled in; nothing is called until
			// the user confirms.
			myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myIntentDial);
		}
	};
	
   /**
	 * 重写Handler
	 * 实现对支付操作的返回处理
	 */
	Handler mHandler = new Handler() {
		// Created on the UI thread, so results posted from the Alipay worker thread are handled on
		// the main thread.
		@Override
		public void handleMessage(Message msg) {
			try {
				String result = (String) msg.obj;
				switch (msg.what) {
				case SDK_PAY_FLAG:
					baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);

					String resCode = "";
					String memo = "";
					try {
						// Turns the SDK result into JSON: e.g. resultStatus={9000};memo={ok}
						// becomes {resultStatus="9000",memo="ok"}, which org.json accepts because
						// it allows unquoted keys and '=' as the separator.
						String decodeResult = result.replace("\"", "'").replace("{", "\"")
								.replace(";", ",").replace("}", "\"");
						decodeResult = "{"+decodeResult+"}";
						
						JSONObject resultJson = new JSONObject(decodeResult);
						resCode = resultJson.getString("resultStatus");
						memo = resultJson.getString("memo");
						Log.d("TAG", "DD:"+resultJson.toString());
					} catch (Exception e) {
						e.printStackTrace();
						alert("支付失败。"+memo);
						// A result that cannot be parsed is reported as a failure; memo is still
						// empty at that point.
						break;
					}
					
					// Only resultStatus 9000 leads to the success dialogs; every other code shows
					// the failure alert with the returned memo.
					if(resCode.equals("9000")){
						if(isFreeUpdate){
							String verName = "专业版";
							if(2 == nowUpdateVersion)
								verName = "连锁版";
								
							String desc = "您的账号已成功升级为"+verName+"，请下载"+
							verName+"软件登录使用。（温馨提示：如果您电脑客户端也在使用，同样要下载"+verName+"才能登录使用哦！）";
							confirm(desc, "下载安装", "知道了", 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Uri uri = Uri.parse(nowUpdateVersion == 1 ? "http://download.example/a" : "http://download.example/als");  
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
											startActivity(intent);
											exitSystem();
										}
									}, 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											exitSystem();
										}
									});
						}else
						alert("支付缴费成功，请重新登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences userLoginSp = baseAct.
										getSharedPreferences(APPConstants.SP_USERLOGIN_URL,0);
								String userName = UserLoginInfo.getInstances().
										getUserLoginName();
								userLoginSp.edit().putString(userName, null).apply();
								
								JoyinWiseApplication.setHasLoalUserData(false);
								logout(false);
							}
						});
					}else{
						alert("支付失败。"+memo);
					}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	//微信支付
	private void gowxPay() throws JSONException {
		PayReq req = new PayReq();
		
		
		// All values come from the WeChat sign reply stored in json by handle(); a missing key
		// throws JSONException before any request is sent.
		req.appId 			= json.getString("appid");
		req.partnerId 		= json.getString("partnerid");
		req.prepayId 		= json.getString("prepayid");
		req.nonceStr 		= json.getString("noncestr");
		req.timeStamp 		= json.getString("timestamp");
		req.packageValue 	= json.getString("package");
		req.sign 			= json.getString("sign");
		req.extData 		= "app data";		
		
		api.sendReq(req);
		
		baseAct.sendMessageToActivity("正在支付...",MessageType.SHOW_PROGRESS_BAR);
	}
	
	@Override
	public void handle(Object data, MessageType msgType) {
		try {
			if (data instanceof BusinessData) {
				BusinessData busiData = (BusinessData) data;
				// The action name routes the reply; for either payment type, a reply of this kind
				// ends with isSubmiting cleared so the user can try again.
				JSONObject resultObj = busiData.getData();
				if (busiData.getActionName().equals(
						AliPaySignBusiness.ACT_AliPay)) {
					// STATUS "1" means the server signed the order; signData is the order string
					// and sign is its signature, passed to performPay in that order.
					if(resultObj.has("STATUS") ){
						if("1".equals(resultObj.getString("STATUS")))
						{
							String sign = resultObj.getString("sign");
							String sData = resultObj.getString("signData");
							performPay(sData, sign);
						}
						else
							alert("支付失败。"+resultObj.optString("MSG"));
					}else{
						alert(resultObj.getString("MSG"));
					}
				}else if(busiData.getActionName().equals(
						WinxinPaySignBusiness.ACT_WeixinPay)){
					
					 // A WeChat reply whose STATUS is not "1" shows nothing; only a missing STATUS
					 // shows MSG.
					 if(resultObj.has("STATUS") ){
						if("1".equals(resultObj.getString("STATUS"))){
							json = resultObj;
							gowxPay();
						}
						
					 }else{
							alert(resultObj.getString("MSG"));
					 }
					
				}
				isSubmiting = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager != null){
			// Registered here and removed in onStop, so shake detection is active only while the
			// screen is in use.
			sensorManager.registerListener(sensorEventListener,//listener
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),//type
					SensorManager.SENSOR_DELAY_NORMAL);//样本数据的采集频率
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	
	//支付宝支付
	private void performPay(String odata,String sData){

		try{
			
			// Builds the SDK order string: the signed data, then sign with the URL-encoded
			// signature in quotes, then sign_type, e.g. data&sign="abc%2B"&sign_type="RSA".
			final String payInfo = odata + "&" 
			+ "sign=\"" + URLEncoder.encode(sData, "UTF-8") + "\"&"
			+ getSignType();
			
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the user finishes in the SDK, so it runs on its own
					// thread and the result is posted to mHandler as SDK_PAY_FLAG.
					PayTask alipay = new PayTask(baseAct);
					// 调用支付接口
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
			baseAct.sendMessageToActivity("正在支付...",MessageType.SHOW_PROGRESS_BAR);
		}catch(Exception e)
		{
			// Only the URL-encoding step can fail here; the pay thread has not started when this
			// toast shows.
			Toast.makeText(ProductPayActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	//摇一摇操作处理
	Handler sharkHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Only message code 10 from the sensor listener counts as a shake, and it is
				// ignored while a help page is already open.
				case 10: 		
					//判断当前页面是否打开帮助页面
					if(!BaseActivity.IsOpenHelpPage){
						sharkAction();
					}
					break;
			}
		}
	};
	
	@Override
	public void onPause() {
		isNeedReload = true;
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed and routed through goBack() so it walks the page history instead
		// of closing straight away.
		if(keyCode==event.KEYCODE_BACK){
			goBack();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	//摇一摇需要进行的操作，弹出帮助信息弹出框
	public void sharkAction(){
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// The help page opens only when a module ID is defined for this screen.
		if(!StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Main_ConfirmPay)){
			intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_ConfirmPay);
			startActivity(intent);
		}
	}
	
	void goBack(){
		// While more than one page is counted, back runs the page's own history step; at 1 or
		// below the WebView is destroyed and the activity closes.
		if(nowPageIndex>1){
			nowPageIndex--;
			webView.loadUrl("javascript:history.go(-1)");
		}else{
			if(webView != null)
				webView.destroy();
			finish();
		}
	}
}
