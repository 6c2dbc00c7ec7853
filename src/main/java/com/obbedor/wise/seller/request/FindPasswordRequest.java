/*
 * Handles password recovery by phone in two requests. findPhoneSendSms sends a contact phone, and
 * setNewPasswordBySms sends that phone with a verification code and the new password. The class
 * neither enforces this order nor keeps anything between the calls. Each method builds its own
 * body and passes it to sendRequest with a literal route and its own tag.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.request.RequestDispatcher;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordRequest extends RequestDispatcher {
	
	public static String ACT_FindPassword="FindPassword.FindPhoneSendSms";
	
	public static String ACT_SetNewPasswordBySms="FindPassword.SetNewPasswordBySms";
	
	public FindPasswordRequest(BaseActivity act) {
		super(act);
	}
	
	public void findPhoneSendSms(String ContactPhone) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ContactPhone", ContactPhone);	
		// IsManyStores is read from the product_type string resource through the inherited
		// activity, so its value comes from the app's resources and not from any argument.
		jsonObj.put("IsManyStores", activity.getResources().getString(R.string.product_type));
		sendRequest(jsonObj, ApiRouteTable.identity("FindPassword/FindPhoneSendSms"), ACT_FindPassword);
	}
	
	public void setNewPasswordBySms(String ContactPhone,String VerifyCode,String NewPassword) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ContactPhone", ContactPhone);
		jsonObj.put("VerifyCode", VerifyCode);
		jsonObj.put("NewPassword", NewPassword);	
		sendRequest(jsonObj, ApiRouteTable.identity("FindPassword/SetNewPasswordBySms"), ACT_SetNewPasswordBySms);
	}
}
