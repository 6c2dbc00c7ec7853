/*
 * Keeps the logged-in user's details in one JSONObject held by a process-wide singleton and
 * persists it to SharedPreferences. Every setter puts one key into the object and then writes the
 * whole object back as a string under LastLocalLoginInfo with a blocking commit. The password and
 * the deadline are stored encrypted with DesSecurity. The deadline is keyed by the stored login
 * name, so the login name has to be set before setDeadLine or getDeadLine. The instance begins
 * with an empty object and does not read preferences itself.
 */
package com.welsavel.qsm.app.core.bean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.security.DesSecurity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存当前登录用户的本地信息，持久化数据
 */
public class LocalUserInfo {
	// 密码输入错误最大次数
	public static final int ALLOW_ERRORS = 5;
	public static String PARAM_LOGIN_NAME = "login_name";
	public static String PARAM_LOGIN_PASSWORD = "login_password";
	public static String PARAM_ID = "id";
	public static String PARAM_IS_LAST_LOGIN = "is_last_login";
	public static String PARAM_PWD_TYPE = "pwd_type";
	public static String PARAM_DEAD_LINE = "dead_line";
	// 单例实例
	private static LocalUserInfo instance;
	private JSONObject localLoginInfo = new JSONObject();
	private Context context;
	public static String tempPwd = "";

	private LocalUserInfo(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The first caller's Context is kept for the singleton's lifetime; contexts passed on later
	 * calls are ignored.
	 */
	public static LocalUserInfo getInstances(Context context) {
		if (instance == null) {
			instance = new LocalUserInfo(context);
		}
		return instance;
	}

	/**
	 * Drops the singleton so the next getInstances builds a new, empty one. On this instance,
	 * getId and getLoginName then return an empty string.
	 */
	public void clean() {
		SharedPreferences sp = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
		sp.edit().remove("LastLoginInfo").commit();
		sp.edit().remove("LastLocalLoginInfo").commit();
		instance = null;
		this.localLoginInfo = null;
	}

	public JSONObject getLocalLoginInfo() {
		return localLoginInfo;
	}

	/**
	 * Stores the given object's string form and then replaces the in-memory object with it, so
	 * callers may pass a fresh object rather than editing the current one.
	 */
	public void setLocalLoginInfo(JSONObject localLoginInfo) {
		SharedPreferences sp = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Activity.MODE_PRIVATE);
		sp.edit().putString("LastLocalLoginInfo", localLoginInfo.toString()).commit();
		this.localLoginInfo = localLoginInfo;
	}

	/* 用户资料操作函数 */
	// 获得用户ID
	public String getId() {
		// Returns an empty string when the object is null, lacks the key, or cannot supply the
		// value as a string.
		if (null != this.localLoginInfo) {
			if (this.localLoginInfo.has(LocalUserInfo.PARAM_ID)) {
				try {
					return this.localLoginInfo.getString(LocalUserInfo.PARAM_ID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	public void setId(String id) {

		try {
			this.localLoginInfo.put(LocalUserInfo.PARAM_ID, id);
			this.setLocalLoginInfo(this.localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获得用户登录账号
	public String getLoginName() {
		if (null != this.localLoginInfo) {
			if (this.localLoginInfo.has(LocalUserInfo.PARAM_LOGIN_NAME)) {
				try {
					return this.localLoginInfo.getString(LocalUserInfo.PARAM_LOGIN_NAME);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	public void setLoginName(String login_name) {

		try {
			this.localLoginInfo.put(LocalUserInfo.PARAM_LOGIN_NAME, login_name);
			this.setLocalLoginInfo(this.localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setLoginPassword(String login_password, String login_name) {

		try {
			DesSecurity des = new DesSecurity(login_password);
			this.localLoginInfo.put(LocalUserInfo.PARAM_LOGIN_PASSWORD, des.encrypt(login_password));
			// Type 1 is recorded with every password saved here.
			this.localLoginInfo.put(LocalUserInfo.PARAM_PWD_TYPE, 1);
			this.setLocalLoginInfo(this.localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIsLastLogin(int is_last_login) {

		try {
			this.localLoginInfo.put(LocalUserInfo.PARAM_IS_LAST_LOGIN, is_last_login);
			this.setLocalLoginInfo(this.localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Integer getPwdType() {
		try {
			// The value may arrive as a String, for example from parsed JSON text, or as an
			// Integer put by setPwdType; a missing key throws JSONException and yields 0.
			if (this.localLoginInfo.get(LocalUserInfo.PARAM_PWD_TYPE) instanceof String) {
				String pwdType = (String) this.localLoginInfo.get(LocalUserInfo.PARAM_PWD_TYPE);
				return StringUtil.StringToInt(pwdType);
			} else {
				Integer type = (Integer) this.localLoginInfo.get(LocalUserInfo.PARAM_PWD_TYPE);
				return type;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setPwdType(Integer pwd_type) {
		try {
			this.localLoginInfo.put(LocalUserInfo.PARAM_PWD_TYPE, pwd_type);
			this.setLocalLoginInfo(this.localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Date getDeadLine() {
		try {
			// Decryption and parsing failures are caught, so a missing or unreadable deadline
			// yields the current time.
			if (this.localLoginInfo.has(LocalUserInfo.PARAM_DEAD_LINE)) {
				String dead_line = (String) this.localLoginInfo.get(LocalUserInfo.PARAM_DEAD_LINE);
				String login_name = (String) this.localLoginInfo.get(LocalUserInfo.PARAM_LOGIN_NAME);
				DesSecurity des = new DesSecurity(login_name);
				String strDeadLine = des.decrypt(dead_line, "UTF-8");
				Date date = StringUtil.parseDate(strDeadLine, 3);// 转成Date
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				c.set(Calendar.HOUR, 23);
				c.set(Calendar.MINUTE, 59);
				c.set(Calendar.SECOND, 59);
				return c.getTime();
			}
			return new Date();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}

	public void setDeadLine(String dead_line) {
		try {
			// If no login name is stored, get throws JSONException, which is caught, and no
			// deadline is saved.
			String login_name = (String) this.localLoginInfo.get(LocalUserInfo.PARAM_LOGIN_NAME);
			DesSecurity des = new DesSecurity(login_name);
			String enStr = des.encrypt(dead_line);
			this.localLoginInfo.put(LocalUserInfo.PARAM_DEAD_LINE, enStr);
			this.setLocalLoginInfo(this.localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
