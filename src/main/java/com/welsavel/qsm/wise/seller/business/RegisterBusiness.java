/*
 * Builds JSON request bodies for phone registration and passes each to the inherited
 * requestServer, along with a path from APPUrl.getTransPath and an action tag that identifies the
 * reply. getRegisterVericode asks the server to send a code to a phone number. The two submit
 * methods post the registration form to the same path under the same tag, and the second one adds
 * three WX fields. All three methods derive ProductVersion from BusiUtil.getProductType in the
 * same way, and both submit methods read RegisterAddress from the shared static state in
 * APPConstants when they are called.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBusiness extends BaseBusiness {

	/**
	 * This is the action tag for the code request. It is a public static field that is not final,
	 * so any reassignment changes the tag used by every later call.
	 */
	public static String ACT_RegisterYzm = "Register.Yzm";
	/**
	 * Both submit methods use this tag, so the tag alone cannot tell their replies apart.
	 */
	public static String ACT_RegisterSubmitPhone = "Register.SubmitPhone";

	public RegisterBusiness(BaseActivity curActivity) {
		super(curActivity);
	}

	/**
	 * Only the phone and ProductVersion are sent. The phone is not checked here, so an empty or
	 * malformed number goes to the server as given.
	 */
	public void getRegisterVericode(String phone) throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("RegisterPhone", phone);
		// getProductType is read up to three times. The values 1, 2 and 3 become the same digit as
		// a string, and any other value, such as 0 or 4, becomes "51".
		if (1 == BusiUtil.getProductType()) {
			postObj.put("ProductVersion", "1");
		} else if (2 == BusiUtil.getProductType()) {
			postObj.put("ProductVersion", "2");
		} else if (3 == BusiUtil
				.getProductType()) {
			postObj.put("ProductVersion", "3");
		} else {
			postObj.put("ProductVersion", "51");
		}
		requestServer(postObj,
				APPUrl.getTransPath("User/User/SendRegisterCode"),
				ACT_RegisterYzm);// ACT_RegisterYzm = "Register.Yzm";
	}

	/**
	 * Each argument is stored under a key whose name differs from the parameter: implications goes
	 * to ContactIndustry, mianqq to LinkMan, wx to LinkTel and contacts to ContactName. Keep this
	 * mapping in mind when changing callers.
	 */
	public void registerSubmitPhone(String phone, String implications,
			String LoginPassword, String relogionPassword, String yanzhengma,
			String contacts, String mianqq, String wx, String invitedcard)
			throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("RegisterPhone", phone);
		postObj.put("LoginPassword", LoginPassword);
		postObj.put("ContactIndustry", implications);
		postObj.put("ReLoginPassword", relogionPassword);
		// The code is trimmed before sending. A null yanzhengma throws NullPointerException here,
		// so no request is sent.
		postObj.put("VerifyCode", yanzhengma.trim());
		postObj.put("LinkMan", mianqq);
		// gpsAddress is used when StringUtil reports it as not empty, otherwise ipAddress is used.
		// Both are read at call time, so whichever one should be used must be set before
		// submitting.
		if (StringUtil.isStringNotEmpty(APPConstants.gpsAddress))
			postObj.put("RegisterAddress", APPConstants.gpsAddress);
		else
			postObj.put("RegisterAddress", APPConstants.ipAddress);
		postObj.put("InviteContactName", invitedcard);
		if (1 == BusiUtil.getProductType()) {
			postObj.put("ProductVersion", "1");
		} else if (2 == BusiUtil.getProductType()) {
			postObj.put("ProductVersion", "2");
		} else if (3 == BusiUtil
				.getProductType()) {
			postObj.put("ProductVersion", "3");
		} else {
			postObj.put("ProductVersion", "51");
		}

		postObj.put("LinkTel", wx);
		postObj.put("ContactName", contacts);
		requestServer(postObj, APPUrl.getTransPath("User/User/Register"),
				ACT_RegisterSubmitPhone);// ACT_RegisterSubmitPhone =
											// "Register.SubmitPhone";
	}

	/**
	 * The body is the same as in registerSubmitPhone, plus WXNickName, WXHeadImgUrl and WXUnionId,
	 * and it goes to the same path with the same tag. When a shared key changes, both methods must
	 * be updated together.
	 */
	public void registerSubmitPhoneAndWX(String phone, String implications,
			String loginPassword, String relogionPassword, String yanzhengma,
			String contacts, String mianqq, String wx, String invitedcard,
			String wxnickname, String wxheadimgurl, String wxunionid)
			throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("RegisterPhone", phone);
		postObj.put("LoginPassword", loginPassword);
		postObj.put("ContactIndustry", implications);
		postObj.put("ReLoginPassword", relogionPassword);
		postObj.put("VerifyCode", yanzhengma.trim());
		postObj.put("LinkMan", mianqq);
		if (StringUtil.isStringNotEmpty(APPConstants.gpsAddress))
			postObj.put("RegisterAddress", APPConstants.gpsAddress);
		else
			postObj.put("RegisterAddress", APPConstants.ipAddress);

		postObj.put("InviteContactName", invitedcard);
		if (1 == BusiUtil.getProductType()) {
			postObj.put("ProductVersion", "1");
		} else if (2 == BusiUtil.getProductType()) {
			postObj.put("ProductVersion", "2");
		} else if (3 == BusiUtil
				.getProductType()) {
			postObj.put("ProductVersion", "3");
		} else {
			postObj.put("ProductVersion", "51");
		}
		postObj.put("LinkTel", wx);
		postObj.put("ContactName", contacts);

		postObj.put("WXNickName", wxnickname);
		postObj.put("WXHeadImgUrl", wxheadimgurl);
		postObj.put("WXUnionId", wxunionid);
		requestServer(postObj, APPUrl.getTransPath("User/User/Register"),
				ACT_RegisterSubmitPhone);// ACT_RegisterSubmitPhone =
											// "Register.SubmitPhone";
	}
}
