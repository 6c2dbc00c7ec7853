/*
 * Holds JSON field names for server responses as static strings, plus a fixed "222" code value.
 * Each instance is also a small holder that pairs a raw text with a JSONObject through plain
 * getters and setters.
 */
package com.obbedor.app.core.config;

import org.json.JSONObject;

public class JsonKeys {
    /**
     * These keys are not final, so code anywhere can reassign one, and every later reader sees the
     * new name.
     */
    public static String isSuccessKey = "IsSuccess";
    public static String codeKey = "Code";
    public static String requestStateKey = "RequstState";
    public static String userNameKey = "UserName";
    public static String sobIdKey = "SOBId";
    public static String createUserIdKey = "CreateUserId";
    public static String contactIdKey = "ContactId";
    public static String createUserNameKey = "CreateUserName";
    public static String createDateKey = "CreateDate";
    public static String messageKey = "Message";
    public static String dataKey = "Data";
    public static String billNoKey = "BillNo";
    public static String jsonObjectKey = "jsonObject";
    public static String userIdKey = "UserId";
    public static String supplierNameKey = "SupplierName";
    public static String supplierIdKey = "SupplierId";
    public static String showHeadKey = "ShowHead";

    public static String timeOutCode = "222";

	/**
	 * The two holder fields start as "" and null and are set independently, so setting one never
	 * updates or checks the other.
	 */
	String text = "";
	JSONObject jsonObject = null;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
