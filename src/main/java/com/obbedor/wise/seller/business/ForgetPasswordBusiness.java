/*
 * Sends the two password-reset requests: one asks for an SMS code for a phone number, and the
 * other sets a new password from the phone, the code and the password. Both build a JSONObject and
 * pass it to the inherited requestServer with a FindPassword path and an ACT_ string. No state is
 * kept between the two calls, so the second one needs the phone number again.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business对象，实现BaseActivity之间的通讯
 * 
 */
public class ForgetPasswordBusiness extends BaseBusiness {

	/**
	 * These tags are static but not final, so any code can reassign them and change what later
	 * requests pass to requestServer.
	 */
	public static String ACT_FindPhoneSendSms = "FindPassword.FindPhoneSendSms";
	public static String ACT_SetNewPasswordBySms = "FindPassword.SetNewPasswordBySms";
	
	public ForgetPasswordBusiness(BaseActivity _activity) {
		super(_activity);
	}

	/**
	 * 找回密码，发送验证码
	 * 
	 * @param mobilePhone
	 *            手机号
	 * @throws JSONException
	 */
	public void findPhoneSendSms(String mobilePhone) throws JSONException {
		JSONObject parameters = new JSONObject();

		parameters.put("ContactPhone", mobilePhone);
		// IsManyStores carries the product type from BusiUtil.getProductType(), converted by
		// StringUtil.intToString.
		parameters.put("IsManyStores", StringUtil.intToString(BusiUtil.getProductType()));
		this.requestServer(parameters,
				APPUrl.getTransPath("FindPassword/FindPhoneSendSms"),
				ACT_FindPhoneSendSms);
	}

	/**
	 * 找回密码
	 * @param mobilePhone
	 *            手机号
	 * @param verifyCode
	 *            验证码
	 * @param newPassword
	 *            新密码
	 * @throws JSONException
	 */
	public void SetNewPasswordBySms(String mobilePhone, String verifyCode,
			String newPassword) throws JSONException {
		// Unlike the SMS request, this request sends no product type.
		JSONObject parameters = new JSONObject();

		parameters.put("ContactPhone", mobilePhone);//手机号
		parameters.put("VerifyCode", verifyCode);//验证码
		parameters.put("NewPassword", newPassword);//密码
		
		this.requestServer(parameters,
				APPUrl.getTransPath("FindPassword/SetNewPasswordBySms"),
				ACT_SetNewPasswordBySms);
	}
}
