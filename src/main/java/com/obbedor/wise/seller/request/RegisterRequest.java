/*
 * Builds the JSON bodies for the seller registration flow and passes each to the inherited
 * sendRequest with a route looked up in ApiRouteTable and an action string. newSession sends only
 * the app id, sendYzm sends the phone with a product version, and submitRegister sends the whole
 * form plus a client address. Each call builds a fresh JSONObject, so the methods share nothing
 * but the activity whose resources they read.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.request.RequestDispatcher;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends RequestDispatcher {
	/**
	 * Action strings passed as the last argument of sendRequest; they are public static so other
	 * code can refer to the same values.
	 */
	public static String newSessionAction = "RegisterBusiness.NewSession";
	public static String submitAction = "RegisterBusiness.Submit";
	public static String yzmAction = "Register.Yzm";
	public static String submitPhoneAction = "Register.SubmitPhone";
	
	public RegisterRequest(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 新建注册会话
	 */
	public void newSession() throws JSONException{

		JSONObject json = new JSONObject();
		json.put("AppId",AppCommonHelper.getBillTypeKey());
		
		sendRequest(json, ApiRouteTable.getIdentityForKey("Register/NewSession"), newSessionAction);
	}
	
	/**
	 * 提交信息手机号发送验证码
	 */
	public void sendYzm(String phone) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("ContactPhone", phone);
		// The product_type string resource maps to ProductVersion as "0" → "1", "1" → "2", and any
		// other value, including an unexpected one, → "3".
		if("0".equals(activity.getResources().getString( R.string.product_type))){
			json.put("ProductVersion", "1");
		}else if("1".equals(activity.getResources().getString( R.string.product_type))){
			json.put("ProductVersion", "2");
		}else {
			json.put("ProductVersion", "3");
		}
		
		sendRequest(json, ApiRouteTable.getIdentityForKey("Register/Yzm"), yzmAction);
	}
	
	/** 提交信息*/
	public void submitRegister(String ContactPhone,String ContactIndustry,
			String LoginPassword,String ReLoginPassword,String VerifyCode,
			String ContactName ,String linkMan,String LinkTel,String inviteContactName) throws JSONException{

		JSONObject json = new JSONObject();
		json.put("ContactPhone", ContactPhone);
		json.put("LoginPassword", LoginPassword);
		json.put("ContactIndustry", ContactIndustry);
		json.put("ReLoginPassword", ReLoginPassword);
		// Only VerifyCode is trimmed, so it must not be null or trim() throws a
		// NullPointerException before anything is sent.
		json.put("VerifyCode", VerifyCode.trim());
		json.put("LinkMan", linkMan);
		// RegisterAddress uses AppConfig.clientId when FormatUtil.isValidText accepts it, and
		// otherwise falls back to AppConfig.clientIpAddress.
		if(FormatUtil.isValidText(AppConfig.clientId)){
			json.put("RegisterAddress", AppConfig.clientId);
		}else{
			json.put("RegisterAddress", AppConfig.clientIpAddress);
		}
		
		json.put("InviteContactName", inviteContactName);
		if("0".equals(activity.getResources().getString( R.string.product_type))){
			json.put("ProductVersion", "1");
		}else if("1".equals(activity.getResources().getString( R.string.product_type))){
			json.put("ProductVersion", "2");
		}else {
			json.put("ProductVersion", "3");
		}
		  
		json.put("LinkTel", LinkTel);
		json.put("ContactName", ContactName);
		// addClientInfo runs after every form field is in place and before sending, so whatever it
		// adds goes out in this same request.
		addClientInfo(json);
		sendRequest(json, ApiRouteTable.getIdentityForKey("Register/SubmitPhone"), submitPhoneAction);
	}
}
