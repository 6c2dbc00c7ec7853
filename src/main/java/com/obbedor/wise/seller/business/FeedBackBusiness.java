/*
 * Sends a user feedback form to the System/SubmitFeedback endpoint, tagged with
 * ACT_SubmitFeedBack.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackBusiness extends BaseBusiness {
	public static final String ACT_SubmitFeedBack = "FeedBack.submit"; 
		
	public FeedBackBusiness(BaseActivity activity) {
		super(activity);
		
	}
	
	/**
	 * Every argument is put as given under a lowercase key: nature becomes the type field and
	 * userName the username field. This method adds no login fields itself.
	 */
	public void submitFeedback(String content, String email, String phone, String title,
			String nature,
			String userName) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("fdcontent", content);//操作内容
		jsonObject.put("email", email);//邮箱
		jsonObject.put("linkphone", phone);//联系电话
		jsonObject.put("title", title);//主题
		jsonObject.put("type", nature);//问题性质
		jsonObject.put("username", userName);
		requestServer(jsonObject, APPUrl.getTransPath("System/SubmitFeedback"), ACT_SubmitFeedBack);
	}
}
