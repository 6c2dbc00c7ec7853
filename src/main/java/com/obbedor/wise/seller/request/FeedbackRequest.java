/*
 * Sends one user feedback message. submitFeedback packs the content, contact details, title, type
 * and user name into a JSON body and passes it to the inherited sendRequest with the literal route
 * "System/SubmitFeedback".
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends RequestDispatcher {
	
	public static String ACT_SubmitFeedback="FeedBack.submit";
	
	public FeedbackRequest(BaseActivity act) {
		super(act);
	}

	public void submitFeedback(String fdcontent,String email,String linkphone,String isocs_title,String isocs_type,String username) throws JSONException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("fdcontent", fdcontent);
		jsonObj.put("email", email);
		jsonObj.put("linkphone", linkphone);
		// isocs_title and isocs_type go out under the plain keys title and type.
		jsonObj.put("title", isocs_title);
		jsonObj.put("type", isocs_type);
		jsonObj.put("username", username);	
		sendRequest(jsonObj, ApiRouteTable.identity("System/SubmitFeedback"), ACT_SubmitFeedback);
	}
	
}
