/*
 * Holds the JSON key names used in requests and responses, together with one call's action name
 * and its JSON parameters.
 */
package com.welsavel.qsm.app.core.bean;

import org.json.JSONObject;

public class BusinessData {
	public static String RequstState = "RequestState";
	public static String PARAM_DATA = "Data";
	public static String PARAM_JSONOBJECT = "jsonObject";
	public static String PARAM_UserId = "UserId";
	public static String PARAM_UserName = "UserName";
	public static String PARAM_ShowHead = "ShowHead";
	public static String PARAM_SOBId = "SOBId";
	public static String PARAM_ContactId = "ContactId";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_SupplierName = "SupplierName";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_CreateUserId = "CreateUserId";
	public static String PARAM_CreateUserName = "CreateUserName";
	public static String PARAM_IsRealTimeIO = "IsRealTimeIO";
	public static String PARAM_BillNo = "BillNo";

	// 返回结果参数
	public static String RP_IsSuccess = "IsSuccess";
	public static String RP_Message = "Message";
	public static String RP_Code = "Code";
	/**
	 * Held as a String, so comparing it with a numeric code requires converting one side.
	 */
	public static String TimeOutCode = "222";

	// 当前接口的名称
	String actionName = "";
	// 当前接口的参数
	JSONObject data = null;

	
	
	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints only the parameters, not the action name. setData must first have been called
		// with a non-null object, since data starts null.
		return this.data.toString();
	}
}
