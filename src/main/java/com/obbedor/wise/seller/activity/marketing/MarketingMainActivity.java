/*
 * Shows a marketing menu with three entries: one opens InfluenceActivity directly, and the other
 * two open a web page that needs a token, URL and app id. For those two, openLittleBigger and
 * openPyg first look for the three values in shared preferences and start LittleBiggerActivity or
 * PYGActivity at once if all are present. Otherwise they ask PYGBusiness for a token. The reply
 * reaches handle(), which stores the three values under the same keys and then starts the page. A
 * later tap in the same period therefore skips the network call.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.pyg.PYGActivity;
import com.obbedor.wise.seller.business.PYGBusiness;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingMainActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marketing_main_activity);
		initViews();
	}

	private void initViews() {
		// Called once from onCreate after setContentView, so the title bar and the three entry
		// views exist; this activity is the click listener for all three.
		setImmersion();
		TitleBarView titleBarView = ((TitleBarView)findViewById(R.id.titleBar));
		titleBarView.setTitle("慧营销");
		findViewById(R.id.ll_influence).setOnClickListener(this);
		findViewById(R.id.ll_little_bigger).setOnClickListener(this);
		findViewById(R.id.ll_pyg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id; any other id falls into the empty default.
		switch (v.getId())
		{
			case R.id.ll_little_bigger:
				openLittleBigger();
				break;
			case R.id.ll_pyg:
				openPyg();
				break;
			case R.id.ll_influence:
				Intent influenceIntent = new Intent(MarketingMainActivity.this, InfluenceActivity.class);
				startActivity(influenceIntent);
				break;
			default:
				break;
		}
	}

	/**
	 *  打开微逼格页面
	 */
	private void openLittleBigger(){
		// Each key is the lower-cased contact id, the DateUtil.format value of the current time
		// and a "_WBG_" tag, e.g. "<id>_<formatted date>_WBG_Token". A cached value is found again
		// only while that formatted date string stays the same, and each contact gets separate
		// entries.
		String token=BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
				+ DateUtil.format(new Date()) + "_WBG_"+"Token");
		String url=BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
				+ DateUtil.format(new Date()) + "_WBG_"+"URL");
		String appId=BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
				+ DateUtil.format(new Date()) + "_WBG_"+"APPId");
		// All three values must be non-empty; if any is missing, the whole set is fetched again
		// instead of opening with partial data.
		if(StringUtil.isStringNotEmpty(token)
				&&StringUtil.isStringNotEmpty(url)
				&&StringUtil.isStringNotEmpty(appId)){
			Intent intent =new Intent();
			intent.setClass(baseContext, LittleBiggerActivity.class);
			// The extras read the same three keys as the check above; LittleBiggerActivity
			// receives them as "Token", "URL" and "APPId".
			intent.putExtra("Token", BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
					+ DateUtil.format(new Date()) + "_WBG_"+"Token"));
			intent.putExtra("URL", BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
					+ DateUtil.format(new Date()) + "_WBG_"+"URL"));
			intent.putExtra("APPId", BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
					+ DateUtil.format(new Date()) + "_WBG_"+"APPId"));
			startActivity(intent);
		}else{
			try {
				// Asynchronous: nothing opens here. The response comes back through handle() with
				// action PYGBusiness.ACT_GetWBGToken and is processed by handleWbgResponse.
				new PYGBusiness(baseAct).getWBGToken(APPUrl.URL_GetWBGToken);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开PYG页面
	 */
	private void openPyg(){
		// Same scheme as the keys above but without the "_WBG_" tag, e.g. "<id>_<formatted
		// date>_Token", so the two cached token sets never overwrite each other.
		String token=BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
				+ DateUtil.format(new Date()) + "_"+"Token");
		String url=BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
				+ DateUtil.format(new Date()) + "_"+"URL");
		String appId=BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
				+ DateUtil.format(new Date()) + "_"+"APPId");
		if(StringUtil.isStringNotEmpty(token)
				&&StringUtil.isStringNotEmpty(url)
				&&StringUtil.isStringNotEmpty(appId)){
			Intent intent =new Intent();
			intent.setClass(baseContext, PYGActivity.class);
			intent.putExtra("Token", BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
					+ DateUtil.format(new Date()) + "_"+"Token"));
			// PYGActivity expects the URL under "PYGURL", not the "URL" extra used for
			// LittleBiggerActivity.
			intent.putExtra("PYGURL", BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
					+ DateUtil.format(new Date()) + "_"+"URL"));
			intent.putExtra("APPId", BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
					+ DateUtil.format(new Date()) + "_"+"APPId"));
			startActivity(intent);
		}else{
			try {
				// The reply arrives in handle() with action PYGBusiness.ACT_GetPYGToken.
				new PYGBusiness(baseAct).getPYGToken(APPUrl.URL_GetPYGToken);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handle(Object data, MessageType messageType) {
		// Any JSONException, such as a missing key in the reply, is caught at the bottom and only
		// printed, so the user sees no page and no message.
		try {
			if(data instanceof BusinessData)
			{
				BusinessData bData = (BusinessData)data;
				// Replies that are not marked successful are dropped silently; the action name
				// then decides which token flow the reply belongs to.
				if(bData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{
					if(PYGBusiness.ACT_GetPYGToken.equals(bData.getActionName()))
					{
						// The PYG payload is read from BusinessData.PARAM_DATA, while the WBG
						// branch below reads the "Data" key.
						LogUtil.e(TAG,"pyg response json = "+bData.getData().getJSONObject(BusinessData.PARAM_DATA));
						JSONObject responseVal = bData.getData().getJSONObject(BusinessData.PARAM_DATA);
						if(responseVal.has("code")){
							// Only code "000000" with a non-empty "token" proceeds; any other
							// code, or an empty token, ends the flow without feedback.
							if("000000".equals(responseVal.getString("code"))){
								String token = responseVal.getString("token");
								if(StringUtil.isStringNotEmpty(token)) {
									String url = responseVal.getString("url");
									String appId = responseVal.getString("appid");
									Intent intent =new Intent();
									intent.setClass(baseContext, PYGActivity.class);
									intent.putExtra("PYGURL",url);
									intent.putExtra("APPId",appId);
									intent.putExtra("Token",token);
									// The values are saved under the keys openPyg reads before the
									// page starts, so the next tap opens it straight from the
									// cache.
									BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
											+ DateUtil.format(new Date()) + "_"+"Token",token);
									BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
											+ DateUtil.format(new Date()) + "_"+"URL",url);
									BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
											+ DateUtil.format(new Date()) + "_"+"APPId",appId);
									startActivity(intent);
								}
							}
						}
					}else if(PYGBusiness.ACT_GetWBGToken.equals(bData.getActionName())){
						// The JSONObject under "Data" is passed on; handleWbgResponse throws
						// JSONException for missing keys, which is caught above.
						JSONObject responseVal = bData.getData().getJSONObject("Data");
						handleWbgResponse(responseVal);
					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private void handleWbgResponse(JSONObject responseVal) throws JSONException{
		LogUtil.e(TAG,"微逼格返回Json="+responseVal.toString());
		if(responseVal.has("code")){
			if("000000".equals(responseVal.getString("code"))){
				// For this reply the token is taken from the "data" field, unlike the "token"
				// field in the PYG reply.
				String token = responseVal.getString("data");
				if(StringUtil.isStringNotEmpty(token)) {
					String url = responseVal.getString("url");
					String appId = responseVal.getString("appid");
					Intent intent =new Intent();
					intent.setClass(this, LittleBiggerActivity.class);
					intent.putExtra("URL",url);
					intent.putExtra("APPId",appId);
					intent.putExtra("Token",token);
					// Stored under the "_WBG_" keys that openLittleBigger checks, so they only
					// match while the formatted date is the same.
					BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
							+ DateUtil.format(new Date()) + "_WBG_"+"Token",token);
					BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
							+ DateUtil.format(new Date()) + "_WBG_"+"URL",url);
					BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId().toLowerCase() + "_"
							+ DateUtil.format(new Date()) + "_WBG_"+"APPId",appId);
					startActivity(intent);
				}
			}
		}

	}

}
