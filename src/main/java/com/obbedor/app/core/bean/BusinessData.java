/*
 * Holds one request or response payload as an action name paired with a JSON object, plus shared
 * key names for reading and writing its fields. The key names are static and not final, so an
 * assignment anywhere changes them for every caller.
 */
package com.obbedor.app.core.bean;

import org.json.JSONObject;

public class BusinessData {
	public static String RP_IsSuccess = "IsSuccess", 
			RP_Code = "Code", 
			RequstState="RequstState";
	
	public static String PARAM_UserName = "UserName", 
			PARAM_SOBId = "SOBId",
			PARAM_CreateUserId = "CreateUserId", 
			PARAM_ContactId = "ContactId",
			PARAM_CreateUserName = "CreateUserName", 
			PARAM_CreateDate = "CreateDate",
			
			RP_Message = "Message", 
			PARAM_DATA = "Data", 
			PARAM_BillNo = "BillNo", 
			PARAM_JSONOBJECT = "jsonObject",
			
			PARAM_UserId = "UserId", 
			PARAM_SupplierName = "SupplierName", 
			PARAM_SupplierId = "SupplierId",
			PARAM_ShowHead = "ShowHead", 
			PARAM_IsRealTimeIO = "IsRealTimeIO";
	public static String TimeOutCode = "222";
	
	String actionName = "";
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
	JSONObject data = null;
	
	/**
	 * Returns the text of data, or the word "null" when setData was never called or was given
	 * null, because String.valueOf maps a null reference to that string.
	 */
	@Override
	public String toString(){  
        return String.valueOf(data);  
    } 
}
