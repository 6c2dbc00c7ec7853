/*
 * Builds version-check and app-content requests. Each method fills a JSONObject, resolves a
 * literal route with ApiRouteTable.identity and calls the inherited sendRequest with a
 * CheckVersionBusiness tag. The two mobile-version calls add a device id from AndroidUtil, using
 * the static BaseActivity.baseAct as the context. The other three identify the app through
 * AppCommonHelper.getBillTypeKey().
 */
package com.obbedor.wise.seller.request;

import android.content.Context;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckBusiness extends RequestDispatcher {

	public VersionCheckBusiness(BaseActivity activity) {
		super(activity);
	}

	public void checkMobileVersionAuto(String appId, String appVersion,
			boolean isAutoCheck) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("APPid", appId);
		json.put("AppVers", appVersion);
		// IsAutoCheck is the only field that sets this apart from checkMobileVersion. Both share
		// the route and the GetMobileVersion tag, so the tag alone does not show which method sent
		// the request.
		json.put("IsAutoCheck", isAutoCheck);
		json.put("ChannelId", AndroidUtil.getDeviceId(((Context)BaseActivity.baseAct))
				);
		sendRequest(json,
				ApiRouteTable.identity("Mobile/GetMobileVersion"),
				"CheckVersionBusiness.GetMobileVersion");
	}

	public void checkMobileVersion(String appId, String appVersion)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("APPid", appId);
		json.put("AppVers", appVersion);
		json.put("ChannelId", AndroidUtil.getDeviceId((Context)BaseActivity.baseAct));
		sendRequest(json,
				ApiRouteTable.identity("Mobile/GetMobileVersion"),
				"CheckVersionBusiness.GetMobileVersion");
	}

	public void checkLuaVersion(String cliType, String ver)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ClientType", cliType);
		json.put("LuaVersion", ver);
		// ClientVersion is read through the inherited activity field, so the installed app's
		// version name is sent next to the Lua version passed in.
		json.put("ClientVersion", AndroidUtil
				.getVersionName(activity));
		json.put("AppId",AppCommonHelper.getBillTypeKey());
		sendRequest(json,
				ApiRouteTable.identity("Sys/CheckLuaVersion"),
				"CheckVersionBusiness.CheckLuaVersion");
	}

	public void getActivitySplash(String version) throws JSONException {
		JSONObject json = new JSONObject();
		// getActivitySplash and getMenuActivity send identical bodies and differ only in route and
		// tag.
		json.put("AppId", AppCommonHelper.getBillTypeKey());
		json.put("AppVers", version);
		sendRequest(json,
				ApiRouteTable.identity("Activity/GetSplash"),
				"CheckVersionBusiness.GetActivitySplash");
	}

	public void getMenuActivity(String version) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AppId", AppCommonHelper.getBillTypeKey());
		json.put("AppVers", version);
		sendRequest(json,
				ApiRouteTable.identity("Sys/GetMenuActivity"),
				"CheckVersionBusiness.GetMenuActivity");
	}
}
