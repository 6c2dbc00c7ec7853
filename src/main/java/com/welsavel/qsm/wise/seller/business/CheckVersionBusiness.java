/*
 * Sends three version and promotion requests: the latest app version, the splash-screen activity
 * and the home-menu activity thumbnails. Each is keyed by app id and app version and tagged with
 * its own ACT_ constant for the response handler. The version check also sends the device id as
 * ChannelId, and the splash request sends the product type.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionBusiness extends BaseBusiness{

	public static final String ACT_GetMobileVersion = "CheckVersionBusiness.GetMobileVersion";
	public static final String ACT_GetActivitySplash = "CheckVersionBusiness.GetActivitySplash";
	public static final String ACT_GetMenuActivity = "CheckVersionBusiness.GetMenuActivity";

	public CheckVersionBusiness(BaseActivity baseActivity) {
		super(baseActivity);
	}
	public void GetMobileVersion(String appid, String appvers) throws JSONException{
		JSONObject jo = new JSONObject();
		jo.put("AppId", appid);
		jo.put("AppVers", appvers);
		// The device id is read through the static BaseActivity.baseAct, so an activity must have
		// been set there before this is called.
		jo.put("ChannelId", AndroidUtil.getDeviceId(BaseActivity.baseAct));
		requestServer(jo, APPUrl.getTransPath("User/Mobile/GetMobileVersion"), ACT_GetMobileVersion);
	}

	/**
	 * 获取启动页图片活动
	 * @param appvers 移动端版本号
	 * @throws JSONException
	 */
	public void ActivityGetSplash(String appvers) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("AppId", BusiUtil.getAppId());
		jo.put("AppVers", appvers);
		// The product type is sent as ProductVersion, so the splash can differ by product.
		jo.put("ProductVersion", BusiUtil.getProductType());
		requestServer(jo, APPUrl.getTransPath("User/Activity/GetSplash"), ACT_GetActivitySplash);
	}

	/**
	 * 获取首页活动缩略图
	 * @param appvers 移动端版本号
	 * @throws JSONException
	 */
	public void GetMenuActivity(String appvers) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("AppId", BusiUtil.getAppId());
		jo.put("AppVers", appvers);
		// Unlike the splash request, this one does not send the product type.
		requestServer(jo, APPUrl.getTransPath("User/Activity/GetMenuActivity"), ACT_GetMenuActivity);
	}

}
