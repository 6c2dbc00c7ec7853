/*
 * Sends system-configuration, account and promotion requests. Each method fills a new JSONObject
 * and hands it to the inherited sendRequest, with either an ApiRouteTable constant or a literal
 * path as the route and a literal tag string. Some methods take the contact id from the caller;
 * others read it, along with the set-of-books and user ids, from the LoginSession singleton, so
 * those need a signed-in session. Settings are read through sysConfigUrl or
 * autoCompleteSaleReceAmtUrl and saved through saveSysConfigUrl, saveConfigUrl or
 * saveSysConfigSnUrl, depending on the method.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigRequest extends RequestDispatcher{

	public SystemConfigRequest(BaseActivity mActivity) {
		super(mActivity);
	}
	
	/**
	 * Reads the negative-inventory setting for the given contact. It shares its route and tag with
	 * getCommonUnitNumber; only ConfigCode differs.
	 */
	public void queryAllowNegativeInventory(String contactId) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("ContactId", contactId);
		bodyData.put("ConfigCode", "IsAllowNegativeInventory");
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.sysConfigUrl), "SystemConfig.SysConfig");
	}
	
	/**
	 * AppId is the bill type key from AppCommonHelper, sent with the version string the caller
	 * passes. recordRecommendAppClick, getActivityList and getHomeAd send the same pair.
	 */
	public void getRecommendAppList(String appversion) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("AppId", AppCommonHelper.getBillTypeKey());
		bodyData.put("AppVers", appversion);
		sendRequest(bodyData, ApiRouteTable.identity("RecommendApp/GetList"), "SystemConfig.GetRecommendAppList");
	}

    /**
     * Records a click on a recommended item; RecActId and logType are passed through without
     * checks.
     */
    public void recordRecommendAppClick(String appversion,String RecActId,String logType) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("AppId", AppCommonHelper.getBillTypeKey());
        bodyData.put("LogType", logType);
        bodyData.put("AppVers", appversion);
        bodyData.put("RecActId", RecActId);
        sendRequest(bodyData, ApiRouteTable.identity("RecommendApp/ClickRecord"), "SystemConfig.RecommendAppClickRecord");
    }
	
	public void getActivityList(String appversion) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("AppId", AppCommonHelper.getBillTypeKey());
		bodyData.put("AppVers", appversion);
		sendRequest(bodyData, ApiRouteTable.identity("Activity/GetList"), "SystemConfig.GetActivityList");
	}
	
	/**
	 * Uses the same route as queryAllowNegativeInventory but accepts any config code, uses the
	 * session's contact and has its own tag.
	 */
	public void getSysConfigValue(String configCode){
		JSONObject reqBodyData = new JSONObject();
		try {
			reqBodyData.put("ContactId",LoginSession.getInstance().getContactId());
			reqBodyData.put("ConfigCode", configCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(reqBodyData, ApiRouteTable.identity(ApiRouteTable.sysConfigUrl), "SystemConfig.SysConfigValue");
	}
	
	/**
	 * Same body as getSysConfigValue but sent to a separate route, and here a JSONException
	 * reaches the caller.
	 */
	public void getAutoCompleteSaleReceAmt(String configCode) throws JSONException{
		JSONObject reqBodyData = new JSONObject();
		reqBodyData.put("ContactId",LoginSession.getInstance().getContactId());
		reqBodyData.put("ConfigCode", configCode);
		sendRequest(reqBodyData, ApiRouteTable.identity(ApiRouteTable.autoCompleteSaleReceAmtUrl), "SystemConfig.SysConfigValueAutoCompleteSaleReceAmt");
	}
	
	/**
	 * Reads CommonUnitNumber through the same route and tag as queryAllowNegativeInventory.
	 */
	public void getCommonUnitNumber(String contactId) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("ContactId", contactId);
		bodyData.put("ConfigCode", "CommonUnitNumber");
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.sysConfigUrl), "SystemConfig.SysConfig");
	}

    //检测是否为超级管理员
    public void checkIsRoot(){
        // The body is empty, so no user or contact id is added here.
        JSONObject bodyData = new JSONObject();
        sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.isRootUrl), "SystemConfig.IsRoot");
    }

    //推送
    public void updateUserPush(String isdel) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("isdel",isdel);
        // isnewversion is always true. isdel is the caller's string, and userid comes from the
        // session.
        bodyData.put("isnewversion",true);
        bodyData.put("userid", LoginSession.getInstance().getUserId());
        sendRequest(bodyData, ApiRouteTable.identity("UpdateUser/UpdateUser"), "SystemConfig.updateuserPush");
    }

    //设置是否允许负库存
    public void saveNegativeInventoryConfig(String contactId,String configValue) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("ContactId", contactId);
        bodyData.put("ConfigValue", configValue);
        bodyData.put("ConfigName", "是否允许负库存");
        bodyData.put("ConfigCode", "IsAllowNegativeInventory");
        sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.saveSysConfigUrl), "SystemConfig.SaveSysConfig");
    }

    /**
     * Generic setter that, unlike saveNegativeInventoryConfig, takes the contact and set-of-books
     * ids from the session and posts to saveConfigUrl.
     */
    public void setSysConfig(String configCode,String configValue,String configName) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("ContactId",LoginSession.getInstance().getContactId());
        bodyData.put("SOBId",LoginSession.getInstance().getSobId());
        bodyData.put("ConfigValue", configValue);
        bodyData.put("ConfigCode", configCode);
        bodyData.put("ConfigName", configName);
        sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.saveConfigUrl), "SystemConfig.SetSysConfig");
    }
    //商品序列号配置
    public void saveProductSnConfig(String contactId,String configValue) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("ContactId", contactId);
        bodyData.put("ConfigValue", configValue);
        bodyData.put("ConfigName", "启用商品序列号");
        bodyData.put("ConfigCode", "IsOpenProductNum");
        sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.saveSysConfigSnUrl), "SystemConfig.SaveSysConfigSn");
    }

    /**
     * The image travels inside the JSON body as one Base64 string, so the request grows with the
     * image size.
     */
    public void uploadContactLogo(String contactId,String strImgBase64) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("ContactId", contactId);
        bodyData.put("StrImgBase64", strImgBase64);
        sendRequest(bodyData, ApiRouteTable.identity("SystemConfig/UploadContactLogo"), "SystemConfig.UploadContactLogo");
    }
    /**
     * Both the current and the new password go into the body as given; this method makes no checks
     * on them.
     */
    public void updatePassword(String userId,String userPassword,String newUserPassword) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("UserId", userId);
        bodyData.put("UserPassword", userPassword);
        bodyData.put("NewUserPassword", newUserPassword);
        sendRequest(bodyData, ApiRouteTable.identity("User/UpdatePassword"), "User.UpdatePassword");
    }
    /**
     * Tagged ACT_Home_Ad rather than with a dotted Group.Action tag like the other methods here.
     */
    public void getHomeAd(String appversion) throws JSONException{
        JSONObject bodyData = new JSONObject();
        bodyData.put("AppId", AppCommonHelper.getBillTypeKey());
        bodyData.put("AppVers", appversion);
        sendRequest(bodyData, ApiRouteTable.identity("Activity/GetHome"), "ACT_Home_Ad");
    }
}
