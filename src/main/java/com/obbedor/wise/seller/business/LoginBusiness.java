/*
 * Builds login requests and keeps per-phone login data in the SP_USERLOGIN_URL SharedPreferences
 * file. The phone-based login paths and getPhoneLoginReq fill a common set of keys: product type,
 * pic, LoginType, a brand-dependent DeviceType and PushChannelId, then pass the object through
 * initLoginAndRegistJSONObject. Before sending, they check whether data is stored under the phone
 * number and record the result with JoyinWiseApplication.setHasLoalUserData. getLoginData,
 * setLoginData and removeLoginData read, write and delete that stored JSON, keyed by phone number.
 */
package com.obbedor.wise.seller.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBusiness extends BaseBusiness {
	public static String ACT_PhoneLogin = "LoginBusiness.LoginPhone";
	public static String ACT_PhoneLogin_Simulate = "LoginBusiness.LoginPhone_Simulate";
	/**
	 * Holds this same object, which getInstance returns.
	 */
	private LoginBusiness instance = this;
	public static final String ACT_CHECK_ACCOUNT_IS_EXIST= "ACT_CHECK_ACCOUNT_IS_EXIST";
	public static final String ACT_CheckLoginPassword= "ACT_CheckLoginPassword";
	public LoginBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 登陆接口
	 *
	 * @param userPhone
	 * @param password
	 * @throws JSONException
	 */
	public void phoneLogin(String userPhone, String password,
						   String pic,int loginType,String pushChannelId) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("UserPhone", userPhone);
		param.put("password", password);

		SharedPreferences loginSp = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
				Context.MODE_PRIVATE);
		param.put("IsManyStores",StringUtil.intToString(BusiUtil.getProductType()));
		param.put("pic", pic);
		param.put("LoginType", loginType);

		// The brand is lower-cased before matching. A brand containing "mi" gets 32 and is tested
		// first, so a brand containing both "mi" and a later keyword still gets 32. A brand
		// matching one of the other two keywords gets 31, and any other brand gets 3.
		if(AndroidUtil.getDeviceBrand().toLowerCase().contains("mi")){
			param.put("DeviceType", 32);
		}else if(AndroidUtil.getDeviceBrand().toLowerCase().contains("honor")
				||AndroidUtil.getDeviceBrand().toLowerCase().contains("huawei")){
			param.put("DeviceType", 31);
		}else{
			param.put("DeviceType", 3);
		}
		param.put("PushChannelId", pushChannelId);

		initLoginAndRegistJSONObject(param);

		// The local-data flag is set from whether a string is stored under this phone number, and
		// it is set before the request goes out.
		String check = loginSp.getString(userPhone, null);
		LogUtil.d("TAG","check:" + (check != null) + ",UserPhone:" + userPhone);
		JoyinWiseApplication.setHasLoalUserData(check!=null?true:false);

		requestServer(param, APPUrl.getTransPath("LoginPhone/LoginPhone"), ACT_PhoneLogin);
	}

	/**
	 * Builds the same body as the basic phoneLogin but returns it instead of sending it. It reads
	 * preferences through the static BaseActivity.baseAct, which must be set first.
	 */
	public static JSONObject getPhoneLoginReq(String userPhone, String password,
											  String pic,int loginType,String pushChannelId) {
		JSONObject param = new JSONObject();
		try {
			param.put("UserPhone", userPhone);
			param.put("password", password);

			SharedPreferences loginSp = BaseActivity.baseAct.getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
					Context.MODE_PRIVATE);
			param.put("IsManyStores", StringUtil.intToString(BusiUtil.getProductType()));
			param.put("pic", pic);
			param.put("LoginType", loginType);

			if (AndroidUtil.getDeviceBrand().toLowerCase().contains("mi")) {
				param.put("DeviceType", 32);
			} else if (AndroidUtil.getDeviceBrand().toLowerCase().contains("honor")
					|| AndroidUtil.getDeviceBrand().toLowerCase().contains("huawei")) {
				param.put("DeviceType", 31);
			} else {
				param.put("DeviceType", 3);
			}
			param.put("PushChannelId", pushChannelId);
			initLoginAndRegistJSONObject(param);

			String check = loginSp.getString(userPhone, null);
			LogUtil.d("TAG", "check:" + (check != null) + ",UserPhone:" + userPhone);
			JoyinWiseApplication.setHasLoalUserData((check != null) ? true : false);
		}catch(JSONException e){
			e.printStackTrace();
		}


		return param;
	}
	/**
	 * 登陆接口
	 *  @param userPhone
	 *            手机号
	 * @param wxNickName
	 *            微信昵称
	 * @param wxHeadImgUrl
	 *            微信头像链接
	 * @param wxUnionId
	 *            微信唯一标识
	 * @throws JSONException
	 */
	public void phoneLogin(String userPhone, String password,
						   String pic,int loginType,String pushChannelId,String wxNickName,
						   String wxHeadImgUrl, String wxUnionId) throws JSONException {
		// Same flow as the basic phoneLogin, with the caller's WXNickName, WXHeadImgUrl and
		// WXUnionId added to the body.
		JSONObject param = new JSONObject();
		param.put("UserPhone", userPhone);
		param.put("WXNickName", wxNickName);
		param.put("WXHeadImgUrl", wxHeadImgUrl);
		param.put("WXUnionId", wxUnionId);
		param.put("password", password);

		SharedPreferences loginSp = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
				Context.MODE_PRIVATE);
		param.put("IsManyStores",StringUtil.intToString(BusiUtil.getProductType()));
		param.put("pic", pic);
		param.put("LoginType", loginType);

		if(AndroidUtil.getDeviceBrand().toLowerCase().contains("mi")){
			param.put("DeviceType", 32);
		}else if(AndroidUtil.getDeviceBrand().toLowerCase().contains("honor")
				||AndroidUtil.getDeviceBrand().toLowerCase().contains("huawei")){
			param.put("DeviceType", 31);
		}else{
			param.put("DeviceType", 3);
		}
		param.put("PushChannelId", pushChannelId);

		initLoginAndRegistJSONObject(param);

		String check = loginSp.getString(userPhone, null);
		LogUtil.d("TAG","check:" + (check != null) + ",UserPhone:" + userPhone);
		JoyinWiseApplication.setHasLoalUserData(check!=null?true:false);

		requestServer(param, APPUrl.getTransPath("LoginPhone/LoginPhone"), ACT_PhoneLogin);
	}

	/**
	 * 登陆接口
	 * @param userPhone
	 *             手机号
	 * @param wxLoginUnionId
	 *             微信登录唯一标识
	 * @param password
	 *
	 * @param pic
	 *
	 * @param loginType
	 *
	 * @param pushChannelId
	 *
	 * @throws JSONException
	 */
	public void phoneLogin(String userPhone, String password, String pic, int loginType, String pushChannelId, String wxLoginUnionId) throws JSONException{
		// Same flow as the basic phoneLogin, with WXLoginUnionId added to the body.
		JSONObject param = new JSONObject();
		param.put("UserPhone", userPhone);
		param.put("WXLoginUnionId", wxLoginUnionId);
		param.put("password", password);

		SharedPreferences loginSp = activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL,
				Context.MODE_PRIVATE);
		param.put("IsManyStores",StringUtil.intToString(BusiUtil.getProductType()));
		param.put("pic", pic);
		param.put("LoginType", loginType);

		if(AndroidUtil.getDeviceBrand().toLowerCase().contains("mi")){
			param.put("DeviceType", 32);
		}else if(AndroidUtil.getDeviceBrand().toLowerCase().contains("honor")
				||AndroidUtil.getDeviceBrand().toLowerCase().contains("huawei")){
			param.put("DeviceType", 31);
		}else{
			param.put("DeviceType", 3);
		}
		param.put("PushChannelId", pushChannelId);

		initLoginAndRegistJSONObject(param);

		String check = loginSp.getString(userPhone, null);
		LogUtil.d("TAG","check:" + (check != null) + ",UserPhone:" + userPhone);
		JoyinWiseApplication.setHasLoalUserData(check!=null?true:false);

		requestServer(param, APPUrl.getTransPath("LoginPhone/LoginPhone"), ACT_PhoneLogin);
	}

	/**
	 * 微信登录
	 * 		@param wxCode
	 */
	public void phoneLogin(String wxCode,
						   String pic,int loginType,String pushChannelId) throws JSONException{
		// Sends WXCode instead of a phone number and password. It never calls setHasLoalUserData,
		// so the flag keeps whatever value an earlier login set.
		JSONObject param = new JSONObject();
		param.put("WXCode", wxCode);
		param.put("IsManyStores",StringUtil.intToString(BusiUtil.getProductType()));
		param.put("pic", pic);
		param.put("LoginType", loginType);

		if(AndroidUtil.getDeviceBrand().toLowerCase().contains("mi")){
			param.put("DeviceType", 32);
		}else if(AndroidUtil.getDeviceBrand().toLowerCase().contains("honor")
				||AndroidUtil.getDeviceBrand().toLowerCase().contains("huawei")){
			param.put("DeviceType", 31);
		}else{
			param.put("DeviceType", 3);
		}
		param.put("PushChannelId", pushChannelId);
		initLoginAndRegistJSONObject(param);
		activity.getSharedPreferences(APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);
		requestServer(param, APPUrl.getTransPath("LoginPhone/LoginPhone"), ACT_PhoneLogin);
	}

	/**
	 * 检查账号是否存在
	 * 		@param userLoginName
	 * 		            用户登录名称
	 */
	public void checkAccountIsExist(String userLoginName)
	{
		JSONObject param = new JSONObject();
		try {
			param.put("UserLoginName",userLoginName);
			// ProductVersion is the product type when that type is 51, and the product type plus
			// one otherwise. For example, type 10 sends 11, while type 51 sends 51.
			if(BusiUtil.getProductType()==51) {
				param.put("ProductVersion", BusiUtil.getProductType());
			}else {
				param.put("ProductVersion", BusiUtil.getProductType() + 1);
			}
			initLoginAndRegistJSONObject(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent even when building the body failed and the exception was only
		// printed.
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_CHECK_ACCOUNT_IS_EXIST),ACT_CHECK_ACCOUNT_IS_EXIST);
	}

	/**
	 * 验证登录密码
	 * 		验证用户的登录密码与其输入的登录密码是否一致
	 * 		@param password
	 * 		            登录密码
	 */
	public void checkLoginPassword(String password) throws JSONException
	{
		JSONObject param = new JSONObject();
		// Only the password goes in the body; no user field is added here.
		param.put("Password",password);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_CheckLoginPassword),ACT_CheckLoginPassword);
	}

	/**
	 * 获取本地保存的用户登陆数据
	 */
	public JSONObject getLoginData(String userPhone) {
		SharedPreferences loginSp = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);

		// Returns the stored JSON for this phone, or an empty JSONObject when nothing is stored or
		// the stored text does not parse. A value must be a String, as setLoginData writes it.
		Map<String, ?> loginMap = loginSp.getAll();

		JSONObject json = new JSONObject();
		try {
			String loginData = (String) loginMap.get(userPhone);
			if (loginData != null) {
				json = new JSONObject(loginData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 根据手机号码，移除本地的登陆数据
	 * @param userPhone
	 */
	public void removeLoginData(String userPhone){
		SharedPreferences spfs = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);
		// commit writes to disk synchronously before returning. Its result is ignored.
		spfs.edit().remove(userPhone).commit();
	}

	/**
	 * 保存用户登陆数据到本地
	 * @param loginData
	 */
	public void setLoginData(String userPhone, JSONObject loginData) {
		SharedPreferences spfs = activity.getSharedPreferences(
				APPConstants.SP_USERLOGIN_URL, Context.MODE_PRIVATE);
		// Stores the whole object as one string under the phone number and replaces any earlier
		// entry for that phone.
		spfs.edit().putString(userPhone, loginData.toString()).commit();
	}

	public LoginBusiness getInstance() {
		return instance;
	}
}
