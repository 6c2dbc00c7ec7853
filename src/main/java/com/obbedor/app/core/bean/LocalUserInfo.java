/*
 * Keeps the cached login record as one JSONObject and copies it into SharedPreferences under
 * "LastLocalLoginInfo" whenever a setter runs. Every setter puts one key into the shared object
 * and then calls setLocalLoginInfo, which saves the whole object. Getters return "" or 0 when the
 * key is missing or cannot be read. The password and the deadline are stored encrypted with
 * DesSecurity. The deadline's key is the stored login name, so setLoginName has to run before
 * setDeadLine and before getDeadLine.
 */
package com.obbedor.app.core.bean;

import android.content.Context;

import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.security.DesSecurity;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalUserInfo {
	private static LocalUserInfo instance;
	public static final int ALLOW_ERRORS = 5;
	
	private Context context;
	private LocalUserInfo(Context c) {
		this.context = c;
	}
	
	/**
	 * Creates the instance only on the first call, keeping that call's context. Later calls return
	 * the same object and ignore their context argument.
	 */
	public static LocalUserInfo getInstances(Context context){
		if(instance == null){
			instance = new LocalUserInfo(context);
		}
		
		return instance;
	}
	
	/**
	 * Removes both stored records and drops the singleton, so the next getInstances builds a fresh
	 * object with an empty record. The old object's record becomes null, and its getters then fall
	 * back to their defaults.
	 */
	public void clean(){
		context.getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit().remove("LastLoginInfo").commit();
		context.getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit().remove("LastLocalLoginInfo").commit();
		instance = null;
		localLoginInfo = null;
	}

	private JSONObject localLoginInfo = new JSONObject();
	
	public JSONObject getLocalLoginInfo() {
		return localLoginInfo;
	}

	/**
	 * Saves with commit(), which blocks until the preference file is written, and only then
	 * replaces the field. A null argument throws at toString before anything changes.
	 */
	public void setLocalLoginInfo(JSONObject localLoginInfo) {
		context.getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit().putString("LastLocalLoginInfo", localLoginInfo.toString()).commit();
		
		this.localLoginInfo = localLoginInfo;
	}

	public static String 
						PARAM_ID = "id",
						PARAM_LOGIN_NAME = "login_name",
						PARAM_LOGIN_PASSWORD = "login_password",
						PARAM_IS_LAST_LOGIN = "is_last_login",
						PARAM_PWD_TYPE = "pwd_type",
						PARAM_DEAD_LINE = "dead_line";
	
	public String getId(){
		if(localLoginInfo!=null&&localLoginInfo.has(PARAM_ID)){
			try {
				return localLoginInfo.getString(PARAM_ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	/**
	 * The put changes the shared object in place. Re-saving then persists every field set so far,
	 * not just the id.
	 */
	public void setId(String id){
		try {
			localLoginInfo.put(PARAM_ID, id);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getLoginName(){
		if(localLoginInfo!=null&&localLoginInfo.has(PARAM_LOGIN_NAME)){
			try {
				return localLoginInfo.getString(PARAM_LOGIN_NAME);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public void setLoginName(String name){
		try {
			localLoginInfo.put(PARAM_LOGIN_NAME, name);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static String tempPwd = "";
	
	/**
	 * Picks the cipher by pwd_type. Type 0 uses a DesSecurity built with no key, and type 1 uses
	 * one built from randomKey. Any other type, a missing entry or a failed decrypt returns "".
	 */
	public String getLoginPassword(String randomKey,String loginpwd){
		DesSecurity des = null;
		if(localLoginInfo!=null&&localLoginInfo.has(PARAM_LOGIN_PASSWORD)){
			try {
				if(this.getPwdType() == 0)
				{
					//旧密码加密方式
					try {	
						des = new DesSecurity();
						return des.decrypt(localLoginInfo.getString(PARAM_LOGIN_PASSWORD),"UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(this.getPwdType()==1){
					// A null randomKey is only logged. The DesSecurity constructor below still
					// receives it.
					if(null == randomKey){
						LogUtil.d("TAG", "the pwd is not null");
					}
					des = new DesSecurity(randomKey);
					return des.decrypt(localLoginInfo.getString(PARAM_LOGIN_PASSWORD),"UTF-8");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			
		}
		
		return "";
	}
	
	/**
	 * Records pwd_type 1 with the encrypted value. A later getLoginPassword therefore takes the
	 * keyed branch and has to be passed the same randomKey.
	 */
	public void setLoginPassword(String randomKey, String loginpwd){
		DesSecurity des;
		try {
			des = new DesSecurity(randomKey);
			
			localLoginInfo.put(PARAM_LOGIN_PASSWORD, des.encrypt(randomKey));
			localLoginInfo.put(PARAM_PWD_TYPE, 1);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the flag was never stored or is not an int.
	 */
	public int getIsLastLogin(){
		if(localLoginInfo!=null&&localLoginInfo.has(PARAM_IS_LAST_LOGIN)){
			try {
				return localLoginInfo.getInt(PARAM_IS_LAST_LOGIN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	public void setIsLastLogin(int islast){
		try {
			localLoginInfo.put(PARAM_IS_LAST_LOGIN, islast);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts pwd_type stored either as a String, parsed by StringUtil.StringToInt, or as an
	 * Integer. A missing key throws JSONException, which is caught, and the result stays 0.
	 */
	public Integer getPwdType(){
		Object obj = 0;
		try {
			if(localLoginInfo.get(PARAM_PWD_TYPE) instanceof String)
				obj = StringUtil.StringToInt((String)localLoginInfo.get(PARAM_PWD_TYPE));
			else
				obj = (Integer)localLoginInfo.get(PARAM_PWD_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (Integer)obj;
	}
	
	public void setPwdType(Integer type){
		try {
			localLoginInfo.put(PARAM_PWD_TYPE, type);
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decrypts dead_line with a DesSecurity keyed by the stored login name and parses it with
	 * StringUtil.parseDate format 3. It then sets the hour field to 23 and the minutes and seconds
	 * to 59. When no deadline is stored, or any step throws, it returns the current time.
	 */
	public Date getDeadLine(){
		Date deadline;
		try {
			if(localLoginInfo.has(PARAM_DEAD_LINE)){
				String dlStr = (String)localLoginInfo.get(PARAM_DEAD_LINE);
				String loginName = (String)localLoginInfo.get(PARAM_LOGIN_NAME);
				deadline = StringUtil.parseDate(new DesSecurity(loginName).decrypt(dlStr,"UTF-8"), 3);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(deadline);
				calendar.set(Calendar.HOUR, 23);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
				return calendar.getTime();
			}
			return new Date();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Date();
	}
	
	/**
	 * Requires login_name to be stored already. Without it, get throws JSONException, which is
	 * caught, and nothing is saved.
	 */
	public void setDeadLine(String deadline){
		try {
			String loginName = (String)localLoginInfo.get(PARAM_LOGIN_NAME);
			localLoginInfo.put(PARAM_DEAD_LINE, new DesSecurity(loginName).encrypt(deadline));
			setLocalLoginInfo(localLoginInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
