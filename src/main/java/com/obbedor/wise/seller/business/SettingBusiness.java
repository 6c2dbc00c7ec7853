/*
 * Sends settings and account requests for the current user or company. These cover system
 * configuration values, push preferences, logo, company name and password changes, label-print
 * layout, trade, online-store settings, and promotion, recommended-app and home-ad lists. Each
 * method builds a new JSONObject, often filling ContactId, SOBId or UserId from the UserLoginInfo
 * singleton, and passes it to requestServer with a server path and an ACT_ key. Several methods
 * share a path and key and differ only in ConfigCode. Most declare JSONException, but a few catch
 * errors themselves and still send or just log.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseBusiness rather than CommonBusiness. Keeps no fields besides the constant action
 * keys.
 */
public class SettingBusiness extends BaseBusiness {
	//系统设置
	public static final String ACT_IsRoot = "SystemConfig.IsRoot";
	//查询系统配置--库存负库存标志
	public static final String ACT_SysConfig = "SystemConfig.SysConfig";
	//查询系统配置的值
	public static final String ACT_SysConfigValue = "SystemConfig.SysConfigValue";
	//查询系统配置的值--自动完善销售收款金额
	public static final String ACT_SysConfigValue_AutoCompleteSaleReceAmt = "SystemConfig.SysConfigValueAutoCompleteSaleReceAmt";
	//保存系统配置--库存负库存标志
	public static final String ACT_SaveSysConfig = "SystemConfig.SaveSysConfig";
	//保存系统配置--是否启用商品序列号
	public static final String ACT_SaveSysConfigSn = "SystemConfig.SaveSysConfigSn";
	
	//保存系统信息配置
	public static final String ACT_SetSysConfig = "SystemConfig.SetSysConfig";
	
	//推送设置
	public static final String ACT_updateuserPush = "SystemConfig.updateuserPush";
	
	//设置Logo、单位名称
	public static final String ACT_UpdateContactName = "ACT_UpdateContactName";
	//设置Logo、单位类型
	public static final String ACT_UPDATE_TRADE = "ACT_UPDATE_TRADE";
	//上传logo图片
	public static final String ACT_UploadContactLogo =  "SystemConfig.UploadContactLogo";
	//修改密码
	public static final String ACT_UserUpdatePassword = "User.UpdatePassword";
	
	//获取活动列表
	public static final String ACT_GetActivityList="SystemConfig.GetActivityList";
	//同步数据
	public static final String ACT_SynCData="SystemConfig.sycData";
	//标签打印设置
	public static final String ACT_LabelPrintSetting = "ACT_LabelPrintSetting";
	//查询是否显示【在线订单】标签
	public static final String ACT_CheckShowOnlineOrder = "ACT_CheckShowOnlineOrder";
	
	/**
	 * The recommended-app list and click-record keys are the ones getRecommendAppListData and
	 * setRecommendAppClickRecord send.
	 */
	public static final String ACT_GetRecommendAppList = "SystemConfig.GetRecommendAppList";

	public static final String ACT_RecommendAppClickRecord = "SystemConfig.RecommendAppClickRecord";
	
	/**
	 * Online-store keys use their own names as values, like ACT_Home_Ad below.
	 */
	public static final String ACT_ONLINE_STORE_QUERY_SETTING = "ACT_ONLINE_STORE_QUERY_SETTING";
	
	public static final String ACT_ONLINE_STORE_SAVE_SETTING = "ACT_ONLINE_STORE_SAVE_SETTING";
	
	public static final String ACT_Home_Ad = "ACT_Home_Ad";

	/**
	 * The activity goes straight to the base class. No setup of its own.
	 */
	public SettingBusiness(BaseActivity aty) {
		super(aty);
	}

	/**
	 * 查询系统配置--库存负库存标志
	 * @param ContactId
	 * @throws JSONException
	 */
	public void querySysConfig(String ContactId) throws JSONException {
			// ConfigCode is fixed to IsAllowNegativeInventory, and ContactId comes from the
			// argument rather than the session.
			JSONObject paramJson = new JSONObject();
			paramJson.put("ContactId",ContactId);
			paramJson.put("ConfigCode","IsAllowNegativeInventory");
			this.requestServer(paramJson,
					APPUrl.getTransPath(APPUrl.URL_SysConfig), ACT_SysConfig);
	}
	
	/**
	 * @description: 获取电商通推荐app列表
	 * @throws JSONException
	 */	
	public void getRecommendAppListData(String appVers) throws JSONException{
			// App id comes from BusiUtil, and the version from the caller.
			JSONObject paramJson = new JSONObject();
			paramJson.put("AppId", BusiUtil.getAppId());
			paramJson.put("AppVers",appVers);
			this.requestServer(paramJson, APPUrl.getTransPath("RecommendApp/GetList"),ACT_GetRecommendAppList);
	}

	/**
	 * @description: 记录推荐app点击
	 * @throws JSONException
	 */
	public void setRecommendAppClickRecord(String appVers,String recActId ,String logType) throws JSONException{
		// Records a click for one recommended app, with the caller-supplied log type and item id.
		JSONObject paramJson = new JSONObject();
		paramJson.put("AppId", BusiUtil.getAppId());
		paramJson.put("LogType",logType);
		paramJson.put("AppVers",appVers);
		paramJson.put("RecActId",recActId);
		this.requestServer(paramJson, APPUrl.getTransPath("RecommendApp/ClickRecord"),ACT_RecommendAppClickRecord);
	}
	
	public void getActivityListData(String appVers) throws JSONException{
		// Same body as the recommended-app list, but a different path and action key.
		JSONObject paramJson = new JSONObject();
		paramJson.put("AppId", BusiUtil.getAppId());
		paramJson.put("AppVers",appVers);
		this.requestServer(paramJson, APPUrl.getTransPath("Activity/GetList"),ACT_GetActivityList);
	}
	
	/**
	 * 查询系统配置的值
	 * @param configCode
	 */
	public void querySysConfigValue(String configCode){
		// ContactId is read from the session. If a put throws, the trace is printed and the
		// request is still sent with whatever fields were added.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId());  
			paramJson.put("ConfigCode", configCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.requestServer(paramJson,
				APPUrl.getTransPath(APPUrl.URL_SysConfig), ACT_SysConfigValue);
	}
	
	public void querySysConfigValueForAutoCompleteSaleReceAmt(String configCode) throws JSONException{
		// Same fields as querySysConfigValue, but a different path and action key. Here a
		// JSONException propagates to the caller instead of being caught.
		JSONObject paramJson = new JSONObject();
		paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId());  
		paramJson.put("ConfigCode", configCode);
		this.requestServer(paramJson,
				APPUrl.getTransPath(APPUrl.URL_SysConfig_AutoCompleteSaleReceAmt), ACT_SysConfigValue_AutoCompleteSaleReceAmt);
		
	}
	
	/**
	 * 查询系统配置--库存单位数  启用标志
	 */
	public void querySysConfigForUnit(String ContactId) throws JSONException {
			// Shares the path and ACT_SysConfig key with querySysConfig; only ConfigCode differs
			// (CommonUnitNumber). So a handler keyed on ACT_SysConfig receives both replies.
			JSONObject paramJson = new JSONObject();
			paramJson.put("ContactId",ContactId);
			paramJson.put("ConfigCode","CommonUnitNumber");
			this.requestServer(paramJson,
					APPUrl.getTransPath(APPUrl.URL_SysConfig), ACT_SysConfig);
	}
	
	/**
	 * 集团总部判断
	 */
	public void queryIsRoot() {
			// Sends an empty body; the server decides from the session.
			JSONObject paramJson = new JSONObject();
			this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_IsRoot),
					ACT_IsRoot);
	}
	
	/**
	 * 设置是否接受推送信息
	 * @param isReceiveNewMessage
	 * @param isReceiveWio
	 * @param isReceiveOrderDeliver
	 * @param isReceiveOrderAudit
	 * @param notReceiveNight
	 * @throws JSONException
	 */
	public void setIsCanAcceptPush(boolean isReceiveNewMessage,boolean isReceiveWio,boolean isReceiveOrderDeliver,boolean isReceiveOrderAudit,boolean notReceiveNight) throws JSONException {

			// Each flag is sent inverted: true becomes 0 and false becomes 1. For example,
			// isReceiveWio=true sends IsReceiveWIO 0, and notReceiveNight=false sends
			// NotReceiveNight 1.
			JSONObject paramJson = new JSONObject();
			if(isReceiveNewMessage)
				paramJson.put("IsReceiveNewMessage", 0);
			else
				paramJson.put("IsReceiveNewMessage", 1);
			if(isReceiveWio)
				paramJson.put("IsReceiveWIO", 0);
			else
				paramJson.put("IsReceiveWIO", 1);
			if(isReceiveOrderDeliver)
				paramJson.put("IsReceiveOrderDeliver", 0);
			else
				paramJson.put("IsReceiveOrderDeliver", 1);
			
			if(isReceiveOrderAudit)
				paramJson.put("IsReceiveOrderAudit", 0);
			else
				paramJson.put("IsReceiveOrderAudit", 1);
			//夜间不接受推送字段
			if(notReceiveNight)
				paramJson.put("NotReceiveNight", 0);
			else
				paramJson.put("NotReceiveNight", 1);
			
			// isnewversion is always true, and the lowercase userid key holds the session user id.
			paramJson.put("isnewversion", true);
			paramJson.put("userid", UserLoginInfo.getInstances().getUserId());
	
			this.requestServer(paramJson, APPUrl.getTransPath("UpdateUser/UpdateUser"), ACT_updateuserPush);
	}
	
	/**
	 * 保存系统配置--库存负库存标志
	 * @param ContactId
	 * @param ConfigValue
	 * @throws JSONException
	 */
	public void SaveSysConfig(String ContactId,String ConfigValue) throws JSONException {
			// Sends fixed ConfigName and ConfigCode values for the negative-inventory flag. Path
			// and action key are the same as saveSysConfigValue.
			JSONObject paramJson = new JSONObject();
			paramJson.put("ContactId",ContactId);  
			paramJson.put("ConfigValue",ConfigValue);  
			paramJson.put("ConfigName","\u662f\u5426\u5141\u8bb8\u8d1f\u5e93\u5b58");
			paramJson.put("ConfigCode","IsAllowNegativeInventory");
			this.requestServer(paramJson,
					APPUrl.getTransPath(APPUrl.URL_SaveSysConfig), ACT_SaveSysConfig);
	}
	
	/**
	 * 保存系统配置的值
	 * @param configCode
	 * @param configValue
	 * @throws JSONException
	 */
	public void saveSysConfigValue(String configCode,String configValue) throws JSONException{
		// Unlike SaveSysConfig, no ConfigName is sent, and ContactId comes from the session rather
		// than an argument.
		JSONObject paramJson = new JSONObject();
		paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId());  
		paramJson.put("ConfigValue",configValue);  
		paramJson.put("ConfigCode",configCode);
		this.requestServer(paramJson,
				APPUrl.getTransPath(APPUrl.URL_SaveSysConfig), ACT_SaveSysConfig);
	}
	
	/**
	 * 设置---系统信息配置设置接口
	 * @param configCode
	 * @param configValue
	 * @param configName
	 * @throws JSONException
	 */
	public void setSysConfig(String configCode,String configValue,String configName) throws JSONException{
		// Adds SOBId and a caller-given ConfigName, and goes to a separate path and key from the
		// save methods above.
		JSONObject paramJson = new JSONObject();
		paramJson.put("ContactId",UserLoginInfo.getInstances().getContactId()); 
		paramJson.put("SOBId",UserLoginInfo.getInstances().getSobId());
		paramJson.put("ConfigValue",configValue);  
		paramJson.put("ConfigCode",configCode);
		paramJson.put("ConfigName",configName);
		this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_SetSysConfig), ACT_SetSysConfig);
	}
	
	/**
	 * 保存系统配置--是否启用商品序列号
	 * @param ContactId
	 * @param ConfigValue
	 * @throws JSONException
	 */
	public void SaveSysConfigSn(String ContactId,String ConfigValue) throws JSONException {
			// Like SaveSysConfig but for IsOpenProductNum, with its own fixed name string, path
			// and key.
			JSONObject paramJson = new JSONObject();
			paramJson.put("ContactId",ContactId);  
			paramJson.put("ConfigValue",ConfigValue);  
			paramJson.put("ConfigName","\u542f\u7528\u5546\u54c1\u5e8f\u5217\u53f7");
			paramJson.put("ConfigCode","IsOpenProductNum");
			this.requestServer(paramJson,
					APPUrl.getTransPath(APPUrl.URL_SaveSysConfigSn), ACT_SaveSysConfigSn);
	}
	
	/**
	 * 上传Logo
	 * @param ContactId
	 * @param StrImgBase64
	 * @throws JSONException
	 */
	public void UpdateLogo(String ContactId,String StrImgBase64) throws JSONException {
		
			// The image string is put exactly as given, so any encoding must be done by the
			// caller.
			JSONObject paramJson = new JSONObject();
			paramJson.put("ContactId", ContactId);
			paramJson.put("StrImgBase64", StrImgBase64);
			this.requestServer(paramJson,
					APPUrl.getTransPath("SystemConfig/UploadContactLogo"), ACT_UploadContactLogo);
			
	}
	
	/**
	 * 修改单位名称
	 * @param ContactId
	 * @param ContactName
	 * @throws JSONException
	 */
	public void UpdateContactName(String ContactId,String ContactName) throws JSONException {
		
			// Sends the caller's ContactId and new name. The reply is tagged with
			// ACT_UpdateContactName.
			JSONObject paramJson = new JSONObject();
			paramJson.put("ContactId", ContactId);
			paramJson.put("ContactName", ContactName);
			this.requestServer(paramJson,
					APPUrl.getTransPath(APPUrl.URL_UpdateContactName), ACT_UpdateContactName);
			
	}
	
	/**
	 * 修改密码
	 * @param UserID
	 * @param OldPassword
	 * @param NewPassword
	 * @throws JSONException
	 */
	public void ModPassword( String UserID,String OldPassword,String NewPassword )
		throws JSONException{
		
			// The old password goes under UserPassword and the new one under NewUserPassword. The
			// user id comes from the argument, not the session.
			JSONObject paramJson = new JSONObject();
			paramJson.put("UserId", UserID);
			paramJson.put("UserPassword", OldPassword);
			paramJson.put("NewUserPassword", NewPassword);
			this.requestServer(paramJson,APPUrl.getTransPath("User/UpdatePassword"),ACT_UserUpdatePassword);
	}
	
	/**
	 * 获取首页广告
	 * @param appVers
	 * @throws JSONException
	 */
	public void getHomeAd(String appVers) throws JSONException{
		// Same fields as the activity list, sent to the home-ad path.
		JSONObject paramJson = new JSONObject();
		paramJson.put("AppId", BusiUtil.getAppId());
		paramJson.put("AppVers",appVers);
		this.requestServer(paramJson, APPUrl.getTransPath("Activity/GetHome"),ACT_Home_Ad);
	}
	
	
	/**
	 * 是否显示在线订单标签
	 */
	public void checkShowOnlineOrder(){
		// Empty body; the reply tagged ACT_CheckShowOnlineOrder tells whether to show the
		// online-order tab.
		JSONObject paramJson = new JSONObject();
		this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_CheckShowOnlineOrder), ACT_CheckShowOnlineOrder);
	
	}
	
	/**
	 * 标签打设置 
	 * @param widthType 接口返回数据
	 * @param titlePrint 接口返回数据
	 * @param barcodePrint 接口返回数据
	 * @param barcodeValue 接口返回数据
	 * @param cpPrice 接口返回数据
	 * @param lsPrice 接口返回数据
	 * @param vipPrice 接口返回数据
	 * @param otherValue1 
	 * @param otherValue2 是否打印类别
	 * @param otherValue3 是否打印规格 
	 */
	public void settingLabelPrintConfig(int widthType,
			int titlePrint, int barcodePrint, int barcodeValue, String cpPrice,
			String lsPrice, String vipPrice,String otherValue1, int otherValue2, int otherValue3) {

			// BusiType is fixed at "15", and the ids come from the session. The int arguments in
			// Field1 to Field3 and WidthType are turned into strings with "" + value.
			JSONObject paramJson = new JSONObject();
			try {
				paramJson.put("BusiType", "15");
				paramJson.put("UserId", UserLoginInfo.getInstances().getUserId());
				paramJson.put("SOBId", UserLoginInfo.getInstances().getSobId());
				paramJson.put("ContactId", UserLoginInfo.getInstances().getContactId());
				//标签宽度类型：1-60mm,2-75mm ,3-40mm
				paramJson.put("WidthType", "" + widthType);
				// NowPrint is always "0".
				paramJson.put("NowPrint", "0"); 
				//标题:1表示打印,0表示不打印
				paramJson.put("Field1", "" + titlePrint);
				//条码：0表示不打印，1表示数字条码 3表示Code39条码
				paramJson.put("Field2", "" + barcodePrint);
				//条码值：3表示商品编号，2表示商品编码，1表示条形码
				paramJson.put("Field3", "" + barcodeValue);
				// The three price arguments are put as given. A null drops the key.
				paramJson.put("Field4", cpPrice);
				paramJson.put("Field5", lsPrice);
				paramJson.put("Field6", vipPrice);
				// Field7 passes otherValue1 unchanged. Field8 and Field9 are sent as numbers, not
				// strings, each one less than its argument. So passing 2 sends 1 and passing 1
				// sends 0.
				paramJson.put("Field7", otherValue1);
				//是否打印类别，1表示打印，0表示不打印
				paramJson.put("Field8", otherValue2 - 1 );
				//是否打印规格，1表示打印，0表示不打印
				paramJson.put("Field9", otherValue3 - 1 );
				this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_SettingLabelPrintConfig), ACT_LabelPrintSetting);
			} catch (Exception e) {
				// Any exception, whether from a put or from requestServer, is logged here and not
				// rethrown, so the caller sees no failure.
				LogUtil.e("SettingBusiness", e.toString());
			}
	
	}
	
	/**
	 * 更新行业
	 * @param industryId
	 */
	public void updateTrade(int industryId){

		// The industry id is sent as a JSON number. As in the label method, a failure is only
		// logged.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("IndustryId", industryId);
			this.requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_UPDATE_TRADE), ACT_UPDATE_TRADE);

		} catch (Exception e) {
			LogUtil.e("SettingBusiness", e.toString());
		}
	}
	
	/**
	 * 获取网店配置信息
	 */
	public void queryOnlineStoreSetting(){
		// Sends an empty body to fetch the online-store settings.
		JSONObject paramJson = new JSONObject();
		requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_ONLINE_STORE_QUERY_SETTING), ACT_ONLINE_STORE_QUERY_SETTING);
	}
	
	/**
	 * 保存网店配置信息
	 */
	public void saveOnlineStoreSetting(String id, String deliverDesc,
			String payType, String cdAccountId, String contactTel,
			String warehouseId, String contactQq, String otAccountId,
			int isAllowNegativeOrderGoods ){
		// Every argument is sent under its server key. isAllowNegativeOrderGoods is sent as a
		// number and the rest as strings.
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("Id", id);
			paramJson.put("DeliverDesc", deliverDesc);
			paramJson.put("PayType", payType);
			paramJson.put("CdAccountId", cdAccountId);
			paramJson.put("ContactTel", contactTel);
			paramJson.put("WarehouseId", warehouseId);
			paramJson.put("ContactQQ", contactQq);
			paramJson.put("OtAccountId", otAccountId);
			paramJson.put("IsAllowNegativeOrderGoods", isAllowNegativeOrderGoods);
		} catch (JSONException e) {
			// A failed put is only printed, and the request below is still sent.
			e.printStackTrace();
		}
		requestServer(paramJson, APPUrl.getTransPath(APPUrl.URL_ONLINE_STORE_SAVE_SETTING), ACT_ONLINE_STORE_SAVE_SETTING);
	}
}
