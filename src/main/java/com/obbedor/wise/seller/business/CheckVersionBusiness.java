/*
 * Sends startup requests for the version check, the splash activity and the menu activity. Each
 * method fills a JSONObject, resolves a literal endpoint path with APPUrl.getTransPath and calls
 * requestServer with the matching ACT_ tag.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionBusiness extends BaseBusiness{
	public static final String ACT_GetActivitySplash = "CheckVersionBusiness.GetActivitySplash";
	public static final String ACT_GetMenuActivity = "CheckVersionBusiness.GetMenuActivity";
	public static final String ACT_GetMobileVersion = "CheckVersionBusiness.GetMobileVersion";
	public CheckVersionBusiness(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * Adds IsAutoCheck as a JSON boolean, while the two-argument overload leaves that key out.
	 */
	public void GetMobileVersion(String appId,String appVers,boolean flag) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("APPid", appId);
		obj.put("AppVers", appVers);
		obj.put("IsAutoCheck", flag);
		// The device id is read through the static BaseActivity.baseAct, not through the activity
		// passed to this business.
		obj.put("ChannelId", AndroidUtil.getDeviceId(BaseActivity.baseAct));
		String api = APPUrl.getTransPath("Mobile/GetMobileVersion");
		requestServer(obj, api, ACT_GetMobileVersion);
	}
	public void GetMobileVersion(String appId,String appVers) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("APPid", appId);
		obj.put("AppVers", appVers);
		obj.put("ChannelId", AndroidUtil.getDeviceId(BaseActivity.baseAct));
		String api = APPUrl.getTransPath("Mobile/GetMobileVersion");
		requestServer(obj, api, ACT_GetMobileVersion);
	}

	public void ActivityGetSplash(String appVers) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("AppId",BusiUtil.getAppId());
		object.put("AppVers",appVers);
		// Type 51 is sent unchanged and every other type is sent plus one, so type 2 becomes 3.
		object.put("ProductVersion",BusiUtil.getProductType()!=51?BusiUtil.getProductType()+1:51);
		String api = APPUrl.getTransPath("Activity/GetSplash");
		requestServer(object, api, ACT_GetActivitySplash);
	}

	public void GetMenuActivity(String appVers) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("AppId",BusiUtil.getAppId());
		object.put("AppVers",appVers);
		String api = APPUrl.getTransPath("Sys/GetMenuActivity");
		requestServer(object, api, ACT_GetMenuActivity);
	}

}
