/*
 * Lets the user pick a payment method and closes, reporting the pick to the caller as the activity
 * result: 1 for the Alipay button, 2 for WeChat and 3 for the cmb button. The close button sets no
 * result. WeChat is reported only when the app is installed and its API level is high enough;
 * otherwise a toast is shown and the screen still closes.
 */
package com.obbedor.wise.seller.activity.pay;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.wise.seller.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeSelectActivity extends BaseActivity implements
		OnClickListener {

	private IWXAPI wxApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_select);
		initViews();
	}
	
	private void initViews()
	{
		findViewById(R.id.ali_pay_btn).setOnClickListener(this);
		findViewById(R.id.weixin_pay_btn).setOnClickListener(this); 
		findViewById(R.id.close_btn).setOnClickListener(this);
		
		findViewById(R.id.cmb_pay_btn).setOnClickListener(this);
		
		// Used only to check whether WeChat is installed and which API level it supports.
		wxApi = WXAPIFactory.createWXAPI(PayTypeSelectActivity.this,getString(R.string.wx_app_id));
	}
	
	@Override
	public void handle(Object data, MessageType msgType) {
	
		try
		{
			if(data instanceof BusinessData)
			{
				BusinessData bd = (BusinessData)data;
				JSONObject json = bd.getData();
				// Only a reply marked as failed is acted on: its message is shown and the screen
				// closes.
				if(!json.getBoolean(BusinessData.RP_IsSuccess)){
					sendMessageToActivity(json.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
					finish();
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.close_btn: finish();break;
		case R.id.ali_pay_btn:setResult(1);finish();break;
		case R.id.weixin_pay_btn:
			int build = wxApi.getWXAppSupportAPI();
			
			// minimum WeChat API level that supports payment
			boolean isPaySupported = build >= 570425345;
			
			if(wxApi.isWXAppInstalled() && isPaySupported)
			{
				setResult(2);
			}
			else {
				AndroidUtil.showToastMessage(PayTypeSelectActivity.this, getString(R.string.wechat_client_inavailable), 1);
			}
			// Finishes in both branches, so when WeChat is unusable the result stays unset and the
			// caller sees no choice.
			finish();
			
			break;
		case R.id.cmb_pay_btn:setResult(3);finish();break;
		default:
			break;
		}
		
	}
}
