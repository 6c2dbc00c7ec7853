/*
 * Holds the login response as one JSONObject in a process-wide singleton and gives typed getters
 * over its fields. Every change is written to the private settings preferences under
 * "LastLoginInfo". Setters put one field and call saveLoginInfo, which rewrites the whole object.
 * Getters check has() first and return a fixed default when the key is missing or unreadable,
 * printing the exception. Several getters also read global state: LoginActivity.IsCanEditData
 * switches sob id, branch id and two feature flags to static defaults, and the online-pattern
 * preference decides whether ids are upper-cased. getDbName and getTempDbName build per-sob
 * database file names from getSobId.
 */
package com.obbedor.app.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSession {
	/**
	 * Created lazily and never reset to null; clear() empties loginInfo instead of dropping the
	 * instance.
	 */
	private static LoginSession instance = null;
	public static String tokenKey = "Token";
	public static String userIdKey = "UserId";
	public static String userNameKey = "UserName";
	public static String contactIdKey = "ContactId";
	public static String contactLogoKey = "ContactLogo";
	public static String contactNameKey = "ContactName";
	public static String userLoginNameKey = "UserLoginName";
	public static String userPasswordKey = "UserPassword";
	public static String sobIdKey = "SOBId";
	public static String merchantIdKey = "MerchantId";
	public static String sobStateKey = "SOBState";
	public static String isActiveKey = "IsActive";
	public static String isInWhiteListKey = "IsInWhiteList";
	public static String deadLineDateKey = "DeadLineDateStr";
	public static String loginFlagKey = "login_flag";
	public static String allowEmpCountKey = "AllowEmpCount";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	public static String busiTelKey = "BusiTel1";
	public static String contactCodeKey = "ContactCode";
	public static String versionKey = "VersionEn";
	public static String isDeadLineKey = "IsDeadLine";
	public static String serviceNumberKey = "ServiceNumber";
	public static String isAdminKey = "IsAdmin";
	public static String isFirstLoginKey = "IsFirstLogin";
	public static String isPayKey = "IsPay";
	public static String isSysBranchKey = "IsSysBranch";
	public static String noteKey = "Note";
	public static String userPermKey = "UserPerm";
	public static String openDateKey = "OpenDate";
	public static String nickNameKey = "NickName";
	public static String isOpenWriteOffKey = "IsOpenWriteOff";
	/**
	 * isOpenWriteOff returns this, not the stored flag, whenever LoginActivity.IsCanEditData is
	 * false; defaultAccountPeriod plays the same part for isOpenAccountPeriod.
	 */
	public static boolean defaultWriteOff = false;
	public static String isOpenAccountPeriodKey = "IsOpenAccountPeriod";
	public static boolean defaultAccountPeriod = false; //是否开启账期功能
	public static String isOpenPushKey = "IsOpenPush";
	public static String isQuickPrintKey = "IsQuickPrintForMobile";
	public static String isWriteLogKey = "IsWriteLog";
	public static String memberTypeKey = "MemberType";
	public static String rankValueKey = "RankValue";
	public static String permFlagKey = "PermFlag";
	public static String isOpenMultiWarehouseKey = "IsOpenMultiWarehouse";

	public static String isShowAdKey = "IsShowAD";
	public static String printEnglishSettingKey = "IsPrintEnglishSetting";
	public static String kfTelKey = "KFTel";

	public static String emptyValue = "";
	public static String defaultSobId = "";  //这里作为伪登录时的数据
	public static String defaultBranchId = ""; //这里作为伪登录时的数据

	/**
	 * Public and mutable, so outside code can edit or replace it directly; such edits reach
	 * storage only through a later saveLoginInfo call.
	 */
	public JSONObject loginInfo = new JSONObject();
	
	private LoginSession()
	{
		
	}
	
	public static LoginSession getInstance()
	{
		if(instance == null)
		{
			instance = new LoginSession();
		}
		
		return instance;
	}
	
	public boolean hasUserId() //判断是否已经有用户已登录
	{
		// Goes through getUserId, so a present but empty UserId also counts as no logged-in user,
		// and each call reads the online-pattern preference.
		return !FormatUtil.isEmpty(this.getUserId());
	}
	
	public JSONObject getLoginInfo()
	{
		return loginInfo;
	}
	
	public void clear()
	{
		// Also removes the LocalLoginInfo entry. Unlike LocalLoginInfo.clear(), the instance is
		// kept and loginInfo becomes an empty object, so later getters return their defaults.
		SharedPreferences settings = BaseActivity.baseAct.getSharedPreferences(AppConfig.settingsPrefName,
				Context.MODE_PRIVATE);
		
		settings.edit().remove("LastLoginInfo").commit();
		settings.edit().remove("LastLocalLoginInfo").commit();
		
		loginInfo = new JSONObject();
	}
	
	public void saveLoginInfo(JSONObject loginInfo)
	{
		SharedPreferences settings = BaseActivity.baseAct.getSharedPreferences(AppConfig.settingsPrefName,
				Context.MODE_PRIVATE);
		// The passed object replaces the whole record, so fields it lacks are gone: saving
		// {"Token":"t"} leaves getUserId() returning "".
		settings.edit().putString("LastLoginInfo", loginInfo.toString()).commit();
		
		this.loginInfo = loginInfo;
	}
	
	public JSONArray getUserPerm()
	{
		JSONArray arr = null;
		try { 
			if(loginInfo.has(userPermKey))
			{
				arr = loginInfo.getJSONArray(userPermKey);
			}
		} catch (JSONException e) { 
			e.printStackTrace(); 
		}
		// Null, not an empty array, when UserPerm is missing or not an array, so callers must
		// check for null.
		return arr;
	}
	
	public String getOpenDate()
	{
		String openDate = "";
		try {
			if(loginInfo.has(openDateKey))
				openDate = loginInfo.getString(openDateKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return openDate;
	}

	public String getKfTel()
	{
		// This fixed fallback is used whenever the record has no KFTel.
		String tel = "400-555-0100";
		try {
			if(loginInfo.has(kfTelKey))
				tel = loginInfo.getString(kfTelKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tel;
	}
	
	public String getPermFlag()
	{
		String permFlag = "";
		try {
			if(loginInfo.has(permFlagKey))
				permFlag = loginInfo.getString(permFlagKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return permFlag;
	}
	
	public String getUserContact()
	{
		String userContact = "";
		try {
			// Phone takes priority: if UserPhone is present, its value is returned even when
			// empty, and UserEmail is read only when UserPhone is absent.
			if(loginInfo.has("UserPhone"))
				userContact = loginInfo.getString("UserPhone");
			else if(loginInfo.has("UserEmail"))
				userContact = loginInfo.getString("UserEmail");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userContact;
	}
	
	/**
	 * 获取昵称
	 * @return String
	 */
	public String getNickName()
	{
		String ret = "";
		try {
			if(loginInfo.has(nickNameKey))
				ret = loginInfo.getString(nickNameKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	public void setLoginFlag(boolean flag)
	{
		try {
			// Written under a lowercase key unlike the server fields; no getter in this class
			// reads loginFlagKey back.
			loginInfo.put(loginFlagKey, flag);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isQuickPrintForMobile()
	{
		boolean ret = false;
		
		try {
			if(loginInfo.has(isQuickPrintKey)) {
				// org.json getBoolean also accepts the strings "true" and "false". Any other value
				// throws, and the method returns the default false.
				ret = loginInfo.getBoolean(isQuickPrintKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void setQuickPrintForMobile(boolean isOpen)
	{
		try {
			loginInfo.put(isQuickPrintKey, isOpen);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isOpenPush()
	{
		boolean ret = false;
		
		try {
			if(loginInfo.has(isOpenPushKey)) {
				ret = loginInfo.getBoolean(isOpenPushKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean isWriteLog()
	{
		boolean ret = false;
		
		try {
			if(loginInfo.has(isWriteLogKey)) {
				ret = loginInfo.getBoolean(isWriteLogKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public void setOpenPush(boolean isOpen)
	{
		try {
			loginInfo.put(isOpenPushKey, isOpen);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isDeadLine()
	{
		boolean ret = false;
		
		try {
			if(loginInfo.has(isDeadLineKey)) {
				ret = loginInfo.getBoolean(isDeadLineKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean isAdmin()
	{
		// Defaults differ by flag: isAdmin and isFirstLogin give true when the key is missing or
		// unreadable, while the other flag getters give false.
		boolean ret = true;
		
		try {
			if(loginInfo.has(isAdminKey)) {
				ret = loginInfo.getBoolean(isAdminKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean isFirstLogin()
	{
		boolean ret = true;
		
		try {
			if(loginInfo.has(isFirstLoginKey)) {
				ret = loginInfo.getBoolean(isFirstLoginKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean isPay()
	{
		boolean ret = false;
		
		try {
			if(loginInfo.has(isPayKey)) {
				ret = loginInfo.getBoolean(isPayKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean isOpenWriteOff() {
		boolean ret = false;
		// When IsCanEditData is false, the stored flag is ignored and the static default returned.
		if(LoginActivity.IsCanEditData == false)
		{
			return defaultWriteOff;
		}
		
		try {
			if(loginInfo.has(isOpenWriteOffKey)) {
				ret = loginInfo.getBoolean(isOpenWriteOffKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public int getMemberType() {
		int memberType = 0;
		
		try {
			// The value must first pass FormatUtil.isValidText as a string before getInt reads it.
			// When it fails, or getInt cannot convert it, the result stays 0.
			if(loginInfo.has(memberTypeKey) && FormatUtil.isValidText(loginInfo.getString(memberTypeKey))) {
				memberType = loginInfo.getInt(memberTypeKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return memberType;
	}
	
	public int getRankValue() {
		// Same checks as getMemberType, but the fallback rank is 1.
		int rankValue = 1;
		
		try {
			if(loginInfo.has(rankValueKey) && FormatUtil.isValidText(loginInfo.getString(rankValueKey))) {
				rankValue = loginInfo.getInt(rankValueKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rankValue;
	}
	
	public boolean isOpenAccountPeriod() {
		boolean ret = false;
		if(LoginActivity.IsCanEditData == false)
		{
			return defaultAccountPeriod;
		}
		
		try {
			if(loginInfo.has(isOpenAccountPeriodKey)) {
				ret = loginInfo.getBoolean(isOpenAccountPeriodKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean isSysBranch() {
		boolean ret = false;
		
		try {
			if(loginInfo.has(isSysBranchKey)) {
				ret = loginInfo.getBoolean(isSysBranchKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}	

	public String getNote() {
		if(loginInfo != null && loginInfo.has(noteKey)) {
			try {
				return loginInfo.getString(noteKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public String getServiceNumber() {
		if(loginInfo != null && loginInfo.has(serviceNumberKey)) {
			try {
				return loginInfo.getString(serviceNumberKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public String getToken() {
		if(loginInfo != null && loginInfo.has(tokenKey)) {
			try {
				return loginInfo.getString(tokenKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public int getSobState() {
		if(loginInfo != null && loginInfo.has(sobStateKey)) {
			try {
				// Read as text and parsed, so both 3 and "3" give 3; a missing, blank or
				// non-numeric value gives -1.
				return Integer.parseInt(loginInfo.getString(sobStateKey));
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return -1;
	}
	
	public void setSobState(int sobState) {
		try {
			// Stored as an int, which getSobState later reads back through getString as its
			// decimal text.
			loginInfo.put(sobStateKey, sobState);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getUserId() {
		if(loginInfo != null && loginInfo.has(userIdKey)) {
			try {
				// Upper-cases the id when the online-pattern preference is on (true if never set)
				// or BaseActivity.login_flag is set, so a stored "ab12" comes back as "AB12". Only
				// offline mode without login_flag returns the stored case.
				if(AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true) 
						|| BaseActivity.login_flag)
				{
					return loginInfo.getString(userIdKey).toUpperCase();
				}
				else
				{
					return loginInfo.getString(userIdKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	public String getAllowEmpCount() {
		if(loginInfo != null && loginInfo.has(allowEmpCountKey)) {
			try {
				return loginInfo.getString(allowEmpCountKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public void setUserLoginName(String userLoginName) {
		try {
			loginInfo.put(userLoginNameKey, userLoginName);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setUserPassword(String password) {
		try {
			// Stored exactly as passed, with no transformation, in the same record that
			// saveLoginInfo writes.
			loginInfo.put(userPasswordKey, password);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getUserLoginName() {
		if(loginInfo != null && loginInfo.has(userLoginNameKey)) {
			try {
				return loginInfo.getString(userLoginNameKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return "";
	}
	
	public String getBusiTel() {
		if(loginInfo != null && loginInfo.has(busiTelKey)) {
			try {
				return loginInfo.getString(busiTelKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return "";
	}
	
	public String getContactCode() {
		if(loginInfo != null && loginInfo.has(contactCodeKey)) {
			try {
				return loginInfo.getString(contactCodeKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return "";
	}		
	
	public String getBranchId() {
		// When IsCanEditData is false, the fixed defaultBranchId is returned before loginInfo is
		// read.
		if(LoginActivity.IsCanEditData == false)
		{
			return defaultBranchId;
		}
		
		if(loginInfo != null && loginInfo.has(branchIdKey)) {
			try {
				// Same online-pattern rule as getUserId but without the login_flag override, so
				// offline mode keeps the stored case even when logged in.
				if(AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)) {
					return loginInfo.getString(branchIdKey).toUpperCase();
				} else {
					return loginInfo.getString(branchIdKey);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	public String getBranchName() {
		if(loginInfo != null && loginInfo.has(branchNameKey)) {
			try {
				return loginInfo.getString(branchNameKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}	
	

	public String getDeadLineDateStr() {
		if(loginInfo != null && loginInfo.has(deadLineDateKey)) {
			try {
				return loginInfo.getString(deadLineDateKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public String getUserName() {
		if(loginInfo != null && loginInfo.has(userNameKey)) {
			try {
				return loginInfo.getString(userNameKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public String getContactLogo() {
		if(loginInfo != null && loginInfo.has(contactLogoKey)) {
			try {
				return loginInfo.getString(contactLogoKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}

	public String getContactId() {
		if(loginInfo != null && loginInfo.has(contactIdKey)) {
			try {
				return loginInfo.getString(contactIdKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public String getContactName() {
		if(loginInfo != null && loginInfo.has(contactNameKey)) {
			try {
				return loginInfo.getString(contactNameKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}	
	
	public String getSobId() {
		// When IsCanEditData is false, defaultSobId is returned, which also fixes the database
		// names built by getDbName and getTempDbName.
		if(LoginActivity.IsCanEditData == false)
		{
			return defaultSobId;
		}
		
		if(loginInfo != null && loginInfo.has(sobIdKey)) {
			try {
				return loginInfo.getString(sobIdKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}	
	
	public void setSobId(String sobId) {
		// Recreates loginInfo if it is null; no other setter here checks for that.
		if(loginInfo==null) {
			loginInfo = new JSONObject();
		}

		try {
			loginInfo.put(sobIdKey, sobId);
			saveLoginInfo(loginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isOpenMultiWarehouse() {
		if(loginInfo != null && loginInfo.has(isOpenMultiWarehouseKey)) {
			try {
				return loginInfo.getBoolean(isOpenMultiWarehouseKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public boolean isShowAd() {
		boolean isShowAd = true;
		// Defaults to true. Each call also writes the result to preferences under IsShowAD, so
		// reading this flag has a side effect.
		if(loginInfo != null && loginInfo.has(isShowAdKey)) {
			try {
				isShowAd = loginInfo.getBoolean(isShowAdKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, isShowAdKey, isShowAd);

		return isShowAd;
	}

	public boolean isPrintEnglishSetting() {
		boolean isPrintEnglishSetting = false;
		if(loginInfo != null && loginInfo.has(printEnglishSettingKey)) {
			try {
				isPrintEnglishSetting = loginInfo.getBoolean(printEnglishSettingKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return isPrintEnglishSetting;
	}
	
	public String getDbName()
	{
		// Joins the sob id and AppConfig.dbVersion: a sob id S1 and a dbVersion text v give
		// "ALL_DB_S1v.db", so each sob gets its own file.
		return "ALL_DB_" + getSobId() + AppConfig.dbVersion + ".db";
	}
	
	public String getTempDbName()
	{
		// Same pattern with a TEMP_DB_ prefix, so a sob's temp and main files differ only in
		// prefix.
		return "TEMP_DB_" + getSobId() + AppConfig.dbVersion + ".db";
	}
}
