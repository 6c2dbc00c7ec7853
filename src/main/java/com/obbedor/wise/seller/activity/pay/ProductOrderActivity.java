/*
 * Confirms a product purchase and runs the payment through Alipay or WeChat. init fills the form
 * from intent extras and builds one ProductItemView for each entry of the piList JSON array. The
 * pay button opens PayTypeSelectActivity, and its result code picks which sign business is asked
 * to sign the order on the server. Sign replies arrive in handle, which either starts the Alipay
 * task on a worker thread or sends a WeChat PayReq; the Alipay outcome returns through payHandler.
 * The paying flag, shared by handlePayType and handle, blocks a second sign request while one is
 * outstanding.
 */
package com.obbedor.wise.seller.activity.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.AliPaySignBusiness;
import com.obbedor.wise.seller.business.WinxinPaySignBusiness;
import com.obbedor.wise.seller.views.ProductItemView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductOrderActivity extends BaseActivity {
	private String userName;
	private String endTime;
	private String proSum;
	private String proYears;
	private String orderNo;
	private String userNum;
	private FormEditText contactNameEdit;
	private FormEditText endDateEdit;
	private LinearLayout itemsLayout;
	private FormEditText orderNoEdit;
	private TextView allMoneyView;
	private Button aliPayButton;
	private String userId;
	private AliPaySignBusiness aliPaySignBusiness;
	private WinxinPaySignBusiness weixinPaySignBusiness;
	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so it already reads false while the base class's onCreate
		// runs.
		mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_order);
		init();
		weixinPaySignBusiness = new WinxinPaySignBusiness(ProductOrderActivity.this);
		aliPaySignBusiness = new AliPaySignBusiness(ProductOrderActivity.this);
	}

	public void init()
	{
		TitleBarView titleView = (TitleBarView) findViewById(R.id.titleBar);
		titleView.setTitle("购买确认");
		
		wxApi = WXAPIFactory.createWXAPI(ProductOrderActivity.this,getString(R.string.wx_app_id));

		// Registers the app id with the WeChat API before startWeixinPay can send any PayReq.
		wxApi.registerApp(getString(R.string.wx_app_id));
		
		contactNameEdit = (FormEditText) findViewById(R.id.contact_name);
		itemsLayout = (LinearLayout) findViewById(R.id.p_items);
		endDateEdit = (FormEditText) findViewById(R.id.end_date);
		orderNoEdit = (FormEditText) findViewById(R.id.order_no);
		allMoneyView = (TextView) findViewById(R.id.all_money);
		userName = getIntent().getStringExtra("userName");
		proYears = getIntent().getStringExtra("proYears");
		proSum = getIntent().getStringExtra("proSum");
		userNum = getIntent().getStringExtra("userNum");
		orderNo = getIntent().getStringExtra("order_No");
		endTime = getIntent().getStringExtra("endtime");
		userId = UserLoginInfo.getInstances().getUserId();
		String piList = getIntent().getStringExtra("piList");
		contactNameEdit.setText(userName);
		allMoneyView.setText(proSum);
		endDateEdit.setText(endTime);
		orderNoEdit.setText(orderNo);
		aliPayButton = (Button) findViewById(R.id.alipay_order);
		aliPayButton.setOnClickListener(v -> openPayTypeSelect(v));
		try{
		
			// A null or malformed piList throws JSONException here. The exception is printed, and
			// any items already added stay on screen.
			JSONArray ary = new JSONArray(piList);
			for(int i= 0;i<ary.length();i++){
				JSONObject piInfo = ary.getJSONObject(i);
				ProductItemView view = new ProductItemView(ProductOrderActivity.this);
				itemsLayout.addView(view.initView(piInfo.getString("name"), piInfo.getString("type"), piInfo.getString("startData"), piInfo.getString("endDate"), piInfo.getString("price"), false));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 打开选择支付方式
	 */
	final void openPayTypeSelect(View v)
	{
		Intent it = new Intent();
		it.setClass(baseContext, PayTypeSelectActivity.class);
		
		startActivityForResult(it, 0);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the one openPayTypeSelect uses.
		case 0:handlePayType(resultCode);break;
		default:
			break;
		}
	}
	
	/**
	 * 处理支付类型
	 */
	private void handlePayType(int flag)
	{
		// Result 1 selects Alipay and 2 selects WeChat; any other code, such as a closed picker,
		// does nothing.
		if(1 == flag)
		{
			if(!paying)
			{
				// Set before the sign request and cleared by handle when the reply arrives, so pay
				// choices made in between are ignored.
				paying = true;
				//获取签名
				String subject = "[" + getString(R.string.app_name) + "]"+userNum+ "用户*"+ proYears + "年";
				String productDetail = userName+" 用户"+userNum+"用户*"+ proYears + "年" + "  产品使用缴费";
				try {
					aliPaySignBusiness.sign(getString(R.string.order_url), userId, orderNo,subject,productDetail,proSum);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}
		else if(2 == flag)
		{
			if(!paying)
			{
				paying = true;
				
				String subject = "[" + getString(R.string.app_name) + "]" +userNum+ "用户*"+ proYears + "年";
				String productDetail = userName+" 用户"+userNum+"用户*"+ proYears + "年" + "  产品使用缴费";
				
				try {
					weixinPaySignBusiness.sign(getString(R.string.order_url), userId, orderNo,subject,productDetail,proSum,getString(R.string.app_type));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private boolean paying = false;
	private JSONObject wxPayParams = null;
	@Override
	public void handle(Object data, MessageType msgType) {
		try
		{
			if(data instanceof BusinessData)
			{
				BusinessData bd = (BusinessData)data;
				JSONObject json = bd.getData();
				
				// The action name tells which sign request this reply answers.
				if(bd.getActionName().equals(AliPaySignBusiness.ACT_AliPay))
				{
					if(json.has("STATUS"))
					{
						// A STATUS other than "1" shows nothing; a missing STATUS shows MSG.
						if("1".equals(json.getString("STATUS")))
						{
							String aliPaySign = json.getString("sign");
							String signVal = json.getString("signData");
							startAliPay(signVal,aliPaySign);
						}
					}
					else 
					{
						alert(json.getString("MSG"));
					}
				}
				else if(bd.getActionName().equals(WinxinPaySignBusiness.ACT_WeixinPay))
				{
					if(json.has("STATUS"))
					{
						if("1".equals(json.getString("STATUS")))
						{
							wxPayParams = json;
							startWeixinPay();
						}
					}
					else
					{
						alert(json.getString("MSG"));
					}
				}
				
				// Cleared for every BusinessData reply, success or not, so the user can pick a
				// payment method again.
				paying = false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the server-signed fields into a PayReq and hands it to the WeChat app; this class
	 * does not handle the outcome.
	 */
	private void startWeixinPay() throws JSONException
	{
		PayReq req = new PayReq();
		
		req.appId = wxPayParams.getString("appid");
		req.partnerId = wxPayParams.getString("partnerid");
		req.prepayId = wxPayParams.getString("prepayid");
		req.nonceStr = wxPayParams.getString("noncestr");
		req.timeStamp = wxPayParams.getString("timestamp");
		req.packageValue = wxPayParams.getString("package");
		req.sign = wxPayParams.getString("sign");
		req.extData = "app data"; // optional
		
		wxApi.sendReq(req);
		
		baseAct.sendMessageToActivity("正在支付...", MessageType.SHOW_PROGRESS_BAR);
	}
	
	private void startAliPay(String signVal,String aliPaySign)
	{
		try
		{
			String encodedParms = URLEncoder.encode(aliPaySign,"UTF-8");
			// With signData a=1 and sign x/y, this builds a=1&sign="x%2Fy"&sign_type="RSA".
			// URL-encoding turns characters such as / + = in the signature into escapes.
			String orderSignInfo = signVal + "&sign=" + "\"" + encodedParms + "\"" + "&" + getSignType();
			// start the pay.
		    Runnable payRunnable = () -> {
		        // PayTask.pay blocks until the payment ends, so it runs on its own thread. The
		        // result goes to payHandler as message 1 and is handled on the thread that created
		        // payHandler.
		        PayTask alipay = new PayTask(baseAct);
		        // 调用支付接口，获取支付结果
		        String result = alipay.pay(orderSignInfo);
		        Message msg = new Message();
		        msg.what = 1;
		        msg.obj = result;
		        payHandler.sendMessage(msg);
		    };  
		    // 必须异步调用  
		    Thread payThread = new Thread(payRunnable);  
		    payThread.start(); 
		    
		    baseAct.sendMessageToActivity("正在支付...", MessageType.SHOW_PROGRESS_BAR);
		}
		catch(Exception e)
		{
			Toast.makeText(ProductOrderActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	public String getSignType()
	{
		return "sign_type=\"RSA\""; 
	}
	
	Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			try
			{
				String strRet = (String) msg.obj;
				switch (msg.what) {
					case 1: {
						baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
						String tips = "";
						try {
							// Rewrites the result as JSON text: double quotes become single
							// quotes, braces become double quotes and semicolons become commas. So
							// resultStatus={9000};memo={} becomes {resultStatus="9000",memo=""},
							// which org.json reads because it accepts = between key and value.
							strRet = "{"+strRet.replace("\"", "'").replace("{", "\"").replace(";", ",").replace("}", "\"")+"}";
							JSONObject payResult = new JSONObject(strRet);
	
							String resultStatus = payResult.getString("resultStatus");
							
							tips = payResult.getString("memo");
							Log.d("TAG", "DD:"+payResult.toString());
							// Only 9000 is treated as success; any other status shows the memo as
							// the failure reason.
							if(resultStatus.equals("9000"))
							{
								alert("支付缴费成功，请重新登录", (DialogInterface dialog, int which) -> {
									// Clears the saved entry for this login name and the local
									// user data flag, then logs out, as the dialog text asks the
									// user to sign in again.
									SharedPreferences userLoginSettings = baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, MODE_PRIVATE);
									String UserNum = UserLoginInfo.getInstances().getUserLoginName();
									userLoginSettings.edit().putString(UserNum, null).apply();
									
									JoyinWiseApplication.setHasLoalUserData(false);
									logout(false);	
								});
							}
							else {
								alert("支付失败。" + tips);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// tips holds the memo if it was read before the failure, otherwise it
							// is empty.
							alert("支付失败。" + tips);
						}	
						break;
					}
					default:
						break;
				}
				super.handleMessage(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
}
