/*
 * Sends the two server requests of password recovery by phone. findPhoneSendSms asks the server to
 * send a verification code by SMS, and SetNewPasswordBySms sends that code together with the new
 * password. Both requests put the phone number under the LoginPhone key.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码的网络处理
 */
public class ForgetPasswordBusiness extends BaseBusiness {

	/**手机找回 发短信*/
	public static String ACT_FindPhoneSendSms = "FindPassword.FindPhoneSendSms";

	/**设置新密码 通过短信*/
	public static String ACT_SetNewPasswordBySms = "FindPassword.SetNewPasswordBySms";

	public ForgetPasswordBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 找回密码 发短信 （手机找回）
	 * @throws JSONException
	 */
	public void findPhoneSendSms(String loginPhone) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("LoginPhone", loginPhone);
		// The numeric product type is turned into a string before it is sent.
		object.put("ProductType", StringUtil.intToString(BusiUtil.getProductType()));
		requestServer(object, APPUrl.getTransPath("User/User/SendUpdatePasswordCode"),
				ACT_FindPhoneSendSms);
	}

	/**
	 * 设置新密码 通过短信
	 * @throws JSONException
	 */
	public void SetNewPasswordBySms(String loginname, String verifyCode,
			String newPasswordMD5) throws JSONException {
		JSONObject object = new JSONObject();
		// loginname is sent under LoginPhone, the same key findPhoneSendSms uses.
		object.put("LoginPhone", loginname);
		object.put("VerifyCode", verifyCode);
		// The password is sent exactly as passed; no hashing happens in this method.
		object.put("NewPassword", newPasswordMD5);
		requestServer(object, APPUrl.getTransPath("User/User/FindPassword"),
				ACT_SetNewPasswordBySms);
	}

}
