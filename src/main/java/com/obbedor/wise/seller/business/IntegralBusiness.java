/*
 * Sends requests for a member's points, sign-in days, daily sign-in and task completion. Every
 * request carries the logged-in user's ContactId from UserLoginInfo and is tagged with a static
 * ACT_ key declared just above its method.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralBusiness extends BaseBusiness {

	public IntegralBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Each ACT_ key's value is the same text as its own name.
	 */
	public static String ACT_ContactPoint_queryPointDetail = "ACT_ContactPoint_queryPointDetail";
	/**
	 * 获取会员积分信息
	 * @throws JSONException
	 */
	public void queryPointDetail() throws JSONException {
		JSONObject param = new JSONObject();
		param.put("ContactId",UserLoginInfo.getInstances().getContactId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_ContactPoint_queryPointDetail),ACT_ContactPoint_queryPointDetail);
	}

	public static String ACT_ContactPoint_queryPointDetailPage = "ACT_ContactPoint_queryPointDetailPage";
	/**
	 * 获取会员积分记录
	 * @param detailType
	 * @param page
	 * @param rp
	 */
	public void queryPointDetailPage(int detailType,int page ,int rp) throws JSONException {
		JSONObject param = new JSONObject();
		// DetailType, Page and rp are sent as ints, unchanged from the caller.
		param.put("ContactId",UserLoginInfo.getInstances().getContactId());
		param.put("DetailType", detailType);
		param.put("Page", page);
		param.put("rp", rp);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_ContactPoint_queryPointDetailPage),ACT_ContactPoint_queryPointDetailPage);
	}

	public static String ACT_PointCurrentMonthSignDaysList = "ACT_PointCurrentMonthSignDaysList";
	/**
	 * 本月已签到日期信息
	 */
	public void queryPointCurrentMonthSignDaysList() throws JSONException {
		JSONObject param = new JSONObject();
		param.put("ContactId", UserLoginInfo.getInstances().getContactId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_PointCurrentMonthSignDaysList),ACT_PointCurrentMonthSignDaysList);
	}

	public static String ACT_PointSign = "ACT_PointSign";
	/**
	 * 签到
	 */
	public void sign() throws JSONException {
		JSONObject param = new JSONObject();
		param.put("ContactId", UserLoginInfo.getInstances().getContactId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_PointSign),ACT_PointSign);
	}

	public static String ACT_OverTask = "ACT_OverTask";
	/**
	 * 完成任务
	 * @param taskOrder
	 */
	public void overTask(String taskOrder) throws JSONException {
		JSONObject param = new JSONObject();
		// This is the only request in the class that also sends the user id, as LoginUserId, along
		// with the caller's TaskOrder.
		param.put("ContactId", UserLoginInfo.getInstances().getContactId());
		param.put("LoginUserId", UserLoginInfo.getInstances().getUserId());
		param.put("TaskOrder", taskOrder);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_OverTask),ACT_OverTask);
	}
}
