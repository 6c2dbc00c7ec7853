/*
 * Holds the logged-in account's data as one process-wide JSON object and exposes typed reads and
 * writes over its keys. setLoginInfo is the single write path. It replaces the object, persists
 * its text to shared preferences, refreshes the online-pattern key and two BaseActivity flags, and
 * hands the same object to LoginSession. Most setters mutate the object in place and then call
 * setLoginInfo again. Getters fall back to a per-key default when a key is missing or has the
 * wrong type, and several return static overrides instead when LoginActivity.IsCanEditData is
 * false. updateConfigInfo routes single server config changes to the matching setter, and the
 * warehouse-permission methods fetch and cache which warehouses each user may use.
 */
package com.obbedor.app.core.bean;

import com.obbedor.app.core.config.LoginSession;
import android.content.Context;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.PreferenceUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.login.SelectTradeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Set;
import java.util.Map;
import java.util.HashSet;
import java.util.HashMap;
import java.util.Collections;
import com.obbedor.app.core.common.net.AsyncRequestUtil;

/**
 * One shared instance holds the login JSON: constants name its keys, getters read it with
 * fallbacks, and setters write through setLoginInfo. Getter defaults differ per key (false, true,
 * empty, -1, 2, 100 and others), so check each getter before assuming what a missing key returns.
 */
public class UserLoginInfo {
	/**
	 * Created on the first getInstances call and never reset. clean and setLoginInfoEmpty replace
	 * the JSON it holds, not the instance itself.
	 */
	private static UserLoginInfo instance = null;

	/**
	 * Version Number
	 */
	public static String PARAM_VersionEn = "VersionEn";
	
	/**
	 * Login time
	 */
	public static final String PARAM_LoginTime = "LoginTime";

	/**
	 * Token
	 */
	public static final String PARAM_Token = "Token";

	/**
	 * 到期时间
	 */
	public static final String PARAM_DeadLineDate = "DeadLineDateStr";

	/**
	 * 行业Id
	 */
	public static final String PARAM_TRADE_ID = "IndustryId";
	/**
	 * 是否到期
	 */
	public static String PARAM_IsDeadLine = "IsDeadLine";
	/**
	 * Service Number
	 */
	public static String PARAM_ServiceNumber = "ServiceNumber";
	/**
	 * Contact Id
	 */
	public static final String PARAM_ContactId = "ContactId";
	/**
	 * Contact Name
	 */
	public static final String PARAM_ContactName = "ContactName";

	
	/**
	 * User Id
	 */
	public static final String PARAM_UserId = "UserId";

	/**
	 * 激活状态
	 */
	public static final String PARAM_IsActive = "IsActive";
	
	/**
	 * UserLogin Name
	 */
	public static final String PARAM_UserLoginName = "UserLoginName";
	
	/**
	 * User Password
	 */
	public static final String PARAM_UserPassword = "UserPassword";
	
	/**
	 * User Name
	 */
	public static final String PARAM_UserName = "UserName";
	
	/**
	 * 品牌LOGO
	 */
	public static final String PARAM_ContactLogo = "ContactLogo";
	
	/**
	 * 是否管理员
	 */
	public static String PARAM_IsAdmin = "IsAdmin";
	
	/**
	 * 是否首次登录
	 */
	public static String PARAM_IsFirstLogin = "IsFirstLogin";
	
	/**
	 * 是否付费
	 */
	public static String PARAM_IsPay = "IsPay";
	
	/**
	 * 是否在白名单
	 */
	public static final String PARAM_IsInWhiteList = "IsInWhiteList";
	/**
	 * 是否总部
	 */
	public static String PARAM_IsSysBranch = "IsSysBranch";
	/**
	 * 总部公告
	 */
	public static String PARAM_Note = "Note";
	/**
	 * 总部SysBranchId
	 */
	public static String PARAM_SysBranchId = "SysBranchId";
	/**
	 * Address
	 */
	public static final String PARAM_Address = "Address";
	
	/**
	 * Contact Code
	 */
	public static final String PARAM_ContactCode = "ContactCode";
	
	/**
	 * 允许员工数
	 */
	public static final String PARAM_AllowEmpCount = "AllowEmpCount";
	
	/**
	 * 用户权限列表
	 */
	public static String PARAM_UserPerm = "UserPerm";
	
	/**
	 * 开通日期
	 */
	public static String PARAM_OpenDate = "OpenDate";
	
	/**
	 * Nick Name
	 */
	public static String PARAM_NickName = "NickName";
	/**
	 * QQ
	 */
	public static final String PARAM_QQ = "QQ";
	
	/**
	 * MerchantId
	 */
	public static final String PARAM_MerchantId = "MerchantId";
	
	/**
	 * 客服电话
	 */
	public static String PARAM_KFTel = "KFTel";
	
	/**
	 * DefaultWarehouseId Code
	 */
	public static final String PARAM_DefaultWarehouseId = "DefaultWarehouseId";
	
	/**
	 * IsOpenSN 是否开启序列号
	 */
	public static final String PARAM_IsOpenSN = "IsOpenProductNum";
	
	/**
	 *	 Branch Id
	 */
	public static final String PARAM_BranchId = "BranchId";

	/**
	 *	 Branch Name
	 */
	public static final String PARAM_BranchName = "BranchName";
	
	/**
	 * 业务电话
	 */
	public static final String PARAM_BusiTel1 = "BusiTel1";
	
	/**
	 * SOB Id
	 */
	public static final String PARAM_SOBId = "SOBId";
	
	/**
	 * Read two ways. getLoginSobState parses its text and defaults to -1, while getSobState uses
	 * getInt and defaults to BaseActivity.state. setLoginSobState writes it.
	 */
	public static final String PARAM_SobState = "SOBState";
	
	/**
	 * getLoginFlag and setLoginFlag spell this key as a literal rather than through this constant,
	 * so renaming the constant would not move them.
	 */
	public static final String PARAM_LOGIN_FLAG = "login_flag";
	/**
	 * Written by setIsOpenIO and handleIsOpenIO. syncGlobalFlags copies its value into
	 * BaseActivity.IsOpenIO as 1 or 0 on every setLoginInfo.
	 */
	public static final String PARAM_IsOpenIO = "IsOpenIO";
	/**
	 * Integer mode read by getOddProcess, which defaults to 0 when the key is absent.
	 */
	public static final String PARAM_ODD_PROCESS = "OddProcess";
	public static final String PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT = "IsOpenSaleDetailDiscount";
	public static final String PARAM_IsAllowNegativeInventory = "IsAllowNegativeInventory";
	public static final String PARAM_IsOpenBuyTaxRate = "IsOpenBuyTaxRate";
	/**
	 * Stored as a double by setBuyTaxRate and handleBuyTaxRate. getBuyTaxRate defaults to 0 when
	 * absent.
	 */
	public static final String PARAM_BuyTaxRate = "BuyTaxRate";
	public static final String PARAM_IsOpenSaleTaxRate = "IsOpenSaleTaxRate";
	public static final String PARAM_SaleTaxRate = "SaleTaxRate";
	/**
	 * The three client rank rate constants map to the ClientFirstPFRate, ClientSecondPFRate and
	 * ClientThirdPFRate fields. Their single getters default to 100, and getClientPFRates also
	 * maps a stored 0 to 100.
	 */
	public static final String PARAM_ClientRankRate1 = "ClientFirstPFRate";
	public static final String PARAM_ClientRankRate2 = "ClientSecondPFRate";
	public static final String PARAM_ClientRankRate3 = "ClientThirdPFRate";
	/**
	 * The constant names and key text differ here. The sale key is AutoCompleteSaleReceAmt and the
	 * buy key is AutoCompleteBuyPayAmt; these are also the ConfigCode values updateConfigInfo
	 * matches.
	 */
	public static final String PARAM_AutoCompleteSaleReceiveAmt = "AutoCompleteSaleReceAmt";
	public static final String PARAM_AutoCompleteBuyReceiveAmt = "AutoCompleteBuyPayAmt";
	public static final String PARAM_IsCheckSalePrice = "IsCheckSalePrice";
	public static final String PARAM_IsShareCustomer = "IsShareCustomer";
	public static final String PARAM_IsShareSupplier = "IsShareSupplier";
	/**
	 * Count digits default to 2 and are forced to 2 when BusiUtil.getProductType() is 2. The price
	 * digits on the next line also default to 2 but have no product-type check.
	 */
	public static final String PARAM_CountDecimalDigits = "CountDecimalDigits";
	public static final String PARAM_PriceDecimalDigits = "PriceDecimalDigits";
	/**
	 * getCommonUnitNumber defaults to 1 when this key is absent.
	 */
	public static final String PARAM_CommonUnitNumber = "CommonUnitNumber";
	public static final String PARAM_IsOpenAccountPeriod = "IsOpenAccountPeriod";
	public static final String PARAM_IsOpenWriteOff = "IsOpenWriteOff";
	/**
	 * updateConfigInfo matches a ConfigCode with the same text and routes it to
	 * setIsOpenQuickPrint.
	 */
	public static final String PARAM_IsQuickPrintForMobile = "IsQuickPrintForMobile";
	
	/**
	 * 是否开启红包
	 */
	public static String PARAM_IsOpenRedPacket = "IsOpenBillRedPacket";
	/**
	 * 大额红包标准
	 */
	public static String PARAM_RedPacketMaxRate = "RedPacketMaxRate";
	/**
	 * 支持红包的账户Id
	 */
	public static String PARAM_RedPacketSupportAccountId = "RedPacketSupportAccountId";
	
	/**
	 * 是否接收新消息
	 */
	public static String PARAM_IsReceiveNewMessage = "IsReceiveNewMessage";
	/**
	 * 是否接收WIO消息
	 */
	public static String PARAM_IsReceiveWIO = "IsReceiveWIO";
	/**
	 * 是否接收有发货/签收的订单消息
	 */
	public static String PARAM_IsReceiveOrderDeliver = "IsReceiveOrderDeliver";
	/**
	 * 是否接收审核通过/不通过的订单消息
	 */
	public static String PARAM_IsReceiveOrderAudit = "IsReceiveOrderAudit";
	/**
	 * 是否开启夜间不通知
	 */
	public static String PARAM_NotReceiveNight = "NotReceiveNight";
	
	/**
	 * 是否写日志
	 */
	public static String PARAM_IsWriteLog = "IsWriteLog";
	
	/**
	 * 会员类型
	 */
	public static String PARAM_MemberType = "MemberType";
	/**
	 * 等级值
	 */
	public static String PARAM_RankValue = "RankValue";
	
	/**
	 * 用户权限标识
	 */
	public static String PARAM_PermFlag = "PermFlag";
	
	/**
	 * 是否开启多仓库
	 */
	public static String PARAM_IsOpenMultiWarehouse = "IsOpenMultiWarehouse";
	
	/**
	 * 是否显示广告
	 */
	public static String PARAM_IsShowAD = "IsShowAD";
	
	/**
	 * Read by getIsPrintEnglishSetting with getBoolean, defaulting to false.
	 */
	public static String PARAM_IsPrintEnglishSetting = "IsPrintEnglishSetting";
	
	/**
	 * Holds the same text that isOpenClientRankPrice uses as a literal, so getIsOpenCustomLevel
	 * and isOpenClientRankPrice read the same stored value, and setIsOpenClientRank writes it.
	 */
	public static String PARAM_IsOpenCustomLevel = "IsOpenClientRankPrice";// 是否开启客户等级价格
	
	/**
	 * 是否显示在线订单
	 */
	public static String PARAM_ShowOnlineOrder = "ShowOnlineOrder";
	/**
	 * The in-memory login record that every accessor reads and writes. Setters mutate this object
	 * in place and then pass it back to setLoginInfo, which persists the whole object, so a single
	 * setter call rewrites the full stored snapshot.
	 */
	public JSONObject loginJson = new JSONObject();  //登录信息
	
	/**
	 * Overrides used by getIsOpenWriteOff, getIsOpenAccountPeriod and getIsOpenMultiWarehouse
	 * instead of the loginJson values whenever LoginActivity.IsCanEditData is false.
	 */
	public static boolean IsOpenWriteOffForSob = false;
	public static boolean IsOpenAccountPeriodForSob = false;
	public static boolean IsOpenMultiWarehouse = false;
	public static boolean IsAutoCompletePayAmt = false;
	public static String balanceContactId = "";
	/**
	 * Returned by getSobId and getBranchId, respectively, instead of the logged-in values when
	 * LoginActivity.IsCanEditData is false.
	 */
	public static String balansobId = "";
	public static String balanceBranchId = "";

	/**
	 * Private, so getInstances is the only way to obtain the object.
	 */
	private UserLoginInfo(){}
	
	/**
	 * Lazily creates the single instance on first use and returns that same instance on every
	 * later call.
	 */
	public static UserLoginInfo getInstances(){
		if(instance == null){
			instance = new UserLoginInfo();
		}
		return instance;
	}
	
	/**
	 * Treats the session as empty when no UserId is stored or when it is stored as an empty
	 * string, since getUserId returns "" in both cases.
	 */
	public boolean isEmpty(){
		return StringUtil.isStringEmpty(getUserId());
	}
	
	/**
	 * Returns the live field rather than a new object, so a caller's changes show up in every
	 * getter but are not persisted until something calls setLoginInfo.
	 */
	public JSONObject getLoginData(){
		return loginJson;
	}
	
	public void clean(){
		// Needs BaseActivity.baseAct to be set, because the preferences are reached through it.
		SharedPreferences sp = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL,Context.MODE_PRIVATE);
		// Removes both stored snapshots in separate committed edits, then drops the in-memory
		// record. AppConfig.onlinePatternKey, the BaseActivity flags and LoginSession are not
		// reset here.
		sp.edit().remove("LastLoginInfo").commit();
		sp.edit().remove("LastLocalLoginInfo").commit();
		loginJson = new JSONObject();
	}
	
	/**
	 * The single path that makes a login record current. Every persisting setter funnels through
	 * here, so everything below also runs after each setter call.
	 */
	public void setLoginInfo(JSONObject loginJson){
		// Writes the JSON text asynchronously with apply, under the LastLoginInfo key that clean
		// removes.
		BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, 
				Context.MODE_PRIVATE).edit().putString("LastLoginInfo",
				loginJson.toString()).apply();
			// Assigned before the following steps because getUserId and syncGlobalFlags read this
			// field. Reversing the order would derive the key and flags from the previous login.
			this.loginJson = loginJson;
			// the online/compatible switch keys its setting by the logged-in user, as isOnlinePattern reads it
			com.obbedor.app.core.common.AppConfig.onlinePatternKey = getUserId().toLowerCase() + APPConstants.IsOnlinePatternKey;
			// Refreshes BaseActivity.isOpenSn and IsOpenIO from the new record on every write, so
			// a setter for any unrelated key also resyncs these two flags.
			syncGlobalFlags();
			LoginSession.getInstance().saveLoginInfo(loginJson); // the same login, for the request dispatcher's side
	}
	
	/**
	 * Returns the stored home ad image address, or "" when absent. setHomeADImageURL stores it and
	 * persists the record.
	 */
	public String getHomeADImageURL(){
		String homeADImageURL = "";
		
		// Like the other accessors, catches JSONException and only prints it, so a value of the
		// wrong type yields the getter's default rather than an error.
		try {
			if(loginJson.has("HomeADImageURL"))
				homeADImageURL = loginJson.getString("HomeADImageURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return homeADImageURL;
	}
	
	/**
	 * Mutates loginJson in place and persists through setLoginInfo, the same pattern the later
	 * setters follow.
	 */
	public void setHomeADImageURL(String value){
		try {
			loginJson.put("HomeADImageURL", value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getHomeADURL(){
		String homeADURL = "";
		
		try {
			if(loginJson.has("HomeADURL"))
				homeADURL = loginJson.getString("HomeADURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return homeADURL;
	}
	
	public void setHomeADURL(String value){
		try {
			loginJson.put("HomeADURL", value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**同步全局变量*/
	private void syncGlobalFlags(){
		// Reads through getInstances rather than this. Both are the same object because the
		// instance is a singleton.
		BaseActivity.isOpenSn = UserLoginInfo.getInstances().getIsOpenSN();
		// Encoded as 1 or 0 because BaseActivity.IsOpenIO is an int, the same encoding
		// handleIsOpenIO assigns.
		BaseActivity.IsOpenIO = UserLoginInfo.getInstances().getIsOpenIO() ? 1 : 0;
	}
	
	/**
	 * Clears only the in-memory record. Unlike clean, it leaves the stored LastLoginInfo in place,
	 * and the BaseActivity flags and LoginSession keep their last values.
	 */
	public void setLoginInfoEmpty(){
		loginJson = new JSONObject();
	}
	
	public JSONArray getLoginUserPerm(){
		// Returns null, not an empty array, when UserPerm is absent or is not an array, so callers
		// have to check for null.
		JSONArray userPerm = null;
		
		try {
			if(loginJson.has(PARAM_UserPerm)){
				userPerm = loginJson.getJSONArray(PARAM_UserPerm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userPerm;
	}
	
	public String getOpenDate(){
		String openDate = "";
		
		try {
			if(loginJson.has(PARAM_OpenDate)){
				openDate = loginJson.getString(PARAM_OpenDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return openDate;
	}
	
	/**是否开通微信支付**/
	public boolean getOpenWXPay(){
		boolean isOpenWXPay = false;
		
		try {
			if(loginJson.has("IsWXpay")){
				isOpenWXPay = loginJson.getBoolean("IsWXpay");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isOpenWXPay;
	}
	/**是否开通支付宝支付**/
	public boolean getOpenAliPay(){
		boolean isOpenAliPay = false;
		
		try {
			if(loginJson.has("IsAlipay")){
				isOpenAliPay = loginJson.getBoolean("IsAlipay");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isOpenAliPay;
	}
	
	public String getKFTel(){
		// Returns a fixed number when KFTel is absent. A present but empty value is returned as
		// empty.
		String kfTel = "400-555-0100";
		
		try {
			if(loginJson.has(PARAM_KFTel)){
				kfTel = loginJson.getString(PARAM_KFTel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return kfTel;
	}
	
	public String getPermFlag(){
		String permFlag = "";
		
		try {
			if(loginJson.has(PARAM_PermFlag)){
				permFlag = loginJson.getString(PARAM_PermFlag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return permFlag;
	}
	
	/**
	 * Prefers UserPhone whenever that key exists, even with an empty value, and only otherwise
	 * falls back to UserEmail. With neither key it returns "".
	 */
	public String getLink(){
		String contact = "";
		
		try {
			if(loginJson.has("UserPhone")){
				contact = loginJson.getString("UserPhone");
			}
			else if(loginJson.has("UserEmail")){
				contact = loginJson.getString("UserEmail");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return contact;
	}
	
	public String getQQ(){
		String qq = "";
		
		try {
			// Checks for an empty string before reading, although the result is "" either way.
			if(loginJson.has(PARAM_QQ)
				&& StringUtil.isStringNotEmpty(loginJson.getString(PARAM_QQ))){
				qq = loginJson.getString(PARAM_QQ);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return qq;
	}
	
	public String getNickName(){
		String nickName = "";
		
		try {
			if(loginJson.has(PARAM_NickName)){
				nickName = loginJson.getString(PARAM_NickName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return nickName;
	}
	
	/**
	 * Reads the literal key login_flag, the same text as PARAM_LOGIN_FLAG. Returns false when the
	 * key is absent or not a boolean.
	 */
	public boolean getLoginFlag(){
		boolean loginFlag = false;
		
		try {
			if(loginJson.has("login_flag")){
				loginFlag = loginJson.getBoolean("login_flag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return loginFlag;
	}
	
	public void setLoginFlag(boolean loginFlag){
		try {
			loginJson.put("login_flag", loginFlag);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stored int is inverted: 0 means receive, and any other number means do not. For example,
	 * a stored 0 returns true and 1 returns false. An absent key returns false.
	 */
	public boolean getIsReceiveNewMessage(){
		boolean receiveNewMessage = false;
		
		try {
			if(loginJson.has(PARAM_IsReceiveNewMessage)){
				receiveNewMessage = loginJson.getInt(PARAM_IsReceiveNewMessage) == 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return receiveNewMessage;
	}
	
	/**
	 * Stores the raw int without inverting it, so passing 0 is what getIsReceiveNewMessage reads
	 * as on.
	 */
	public void setIsReceiveNewMessage(int isReceiveNewMessage){
		try {
			loginJson.put(PARAM_IsReceiveNewMessage, isReceiveNewMessage);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same inverted encoding as getIsReceiveNewMessage, so a stored 0 yields true.
	 */
	public boolean getIsReceiveWIO(){
		boolean IsReceiveWIO = false;
		
		try {
			if(loginJson.has(PARAM_IsReceiveWIO)){
				IsReceiveWIO = loginJson.getInt(PARAM_IsReceiveWIO) == 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsReceiveWIO;
	}
	
	public void setIsReceiveWIO(int IsReceiveWIO){
		try {
			loginJson.put(PARAM_IsReceiveWIO, IsReceiveWIO);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also inverted: a stored 0 yields true, and setIsReceiveOrderDeliver stores the int
	 * unchanged.
	 */
	public boolean getIsReceiveOrderDeliver(){
		boolean isReceiveOrderDeliver = false;
		
		try {
			if(loginJson.has(PARAM_IsReceiveOrderDeliver)){
				isReceiveOrderDeliver = loginJson.getInt(PARAM_IsReceiveOrderDeliver) == 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isReceiveOrderDeliver;
	}
	
	public void setIsReceiveOrderDeliver(int IsReceiveOrderDeliver){
		try {
			loginJson.put(PARAM_IsReceiveOrderDeliver, IsReceiveOrderDeliver);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Also inverted: a stored 0 yields true, and setIsReceiveOrderAudit stores the int unchanged.
	 */
	public boolean getIsReceiveOrderAudit(){
		boolean IsReceiveOrderAudit = false;
		
		try {
			if(loginJson.has(PARAM_IsReceiveOrderAudit)){
				IsReceiveOrderAudit = loginJson.getInt(PARAM_IsReceiveOrderAudit) == 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsReceiveOrderAudit;
	}
	
	public void setIsReceiveOrderAudit(int IsReceiveOrderAudit){
		try {
			loginJson.put(PARAM_IsReceiveOrderAudit, IsReceiveOrderAudit);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also returns true for a stored 0, so the night setting follows the same inverted encoding as
	 * the receive flags. setIsOpenNotReceiveNight stores the int unchanged.
	 */
	public boolean getIsOpenNotReceiveNight(){
		boolean isOpenNotReceiveNight = false;
		
		try {
			if(loginJson.has(PARAM_NotReceiveNight)){
				isOpenNotReceiveNight = loginJson.getInt(PARAM_NotReceiveNight) == 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isOpenNotReceiveNight;
	}
	
	public void setIsOpenNotReceiveNight(int notReceiveNight){
		try {
			loginJson.put(PARAM_NotReceiveNight, notReceiveNight);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean getIsWriteLog(){
		boolean IsWriteLog = false;
		
		try {
			if(loginJson.has(PARAM_IsWriteLog)){
				IsWriteLog = loginJson.getBoolean(PARAM_IsWriteLog);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsWriteLog;
	}
	
	public boolean getIsDeadLine(){
		boolean isDeadLine = false;
		
		try {
			if(loginJson.has(PARAM_IsDeadLine)){
				isDeadLine = loginJson.getBoolean(PARAM_IsDeadLine);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isDeadLine;
	}
	
	/**
	 * Defaults to true when IsAdmin is absent, so a record without the key counts as an
	 * administrator, and queryUserWarehousePerm then skips its request.
	 */
	public boolean getIsAdmin(){
		boolean IsAdmin = true;
		
		try {
			if(loginJson.has(PARAM_IsAdmin)){
				IsAdmin = loginJson.getBoolean(PARAM_IsAdmin);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsAdmin;
	}
	
	/**
	 * Defaults to true when the key is missing or not a boolean.
	 */
	public boolean getIsFirstLogin(){
		boolean IsFirstLogin = true;
		
		try {
			if(loginJson.has(PARAM_IsFirstLogin)){
				IsFirstLogin = loginJson.getBoolean(PARAM_IsFirstLogin);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsFirstLogin;
	}
	
	public boolean getIsPay(){
		boolean IsPay = false;
		
		try {
			if(loginJson.has(PARAM_IsPay)){
				IsPay = loginJson.getBoolean(PARAM_IsPay);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsPay;
	}
	
	/**
	 * Returns 0 when the key is absent or empty. A numeric string such as "3" still reads as 3
	 * through getInt, while a non-numeric string throws inside the try and leaves 0.
	 */
	public int getMemberType(){
		int MemberType = 0;
		
		try {
			if(loginJson.has(PARAM_MemberType)
				&& StringUtil.isStringNotEmpty(loginJson.getString(PARAM_MemberType))){
				MemberType = loginJson.getInt(PARAM_MemberType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return MemberType;
	}

	/**
	 * Performs the same checks as getMemberType, but the fallback is 1 instead of 0.
	 */
	public int getRankValue(){
		int rankValue = 1;
		
		try {
			if(loginJson.has(PARAM_RankValue)
				&& StringUtil.isStringNotEmpty(loginJson.getString(PARAM_RankValue))){
				rankValue = loginJson.getInt(PARAM_RankValue);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rankValue;
	}
	
	/**
	 * When LoginActivity.IsCanEditData is false, returns the static IsOpenAccountPeriodForSob
	 * without consulting loginJson. Otherwise returns the stored boolean, or false if it is
	 * missing.
	 */
	public boolean getIsOpenAccountPeriod(){
		boolean IsOpenAccountPeriod = false;
		if(!LoginActivity.IsCanEditData){
			IsOpenAccountPeriod = IsOpenAccountPeriodForSob;
		}else{
			try {
				if(loginJson.has("IsOpenAccountPeriod")){
					IsOpenAccountPeriod = loginJson.getBoolean("IsOpenAccountPeriod");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return IsOpenAccountPeriod;
	}
	
	/**
	 * Writes only loginJson and leaves the static IsOpenAccountPeriodForSob as it is, so in
	 * non-edit mode the getter does not reflect this call.
	 */
	public void setIsOpenAccountPeriod(boolean isOpenAccountPeriod){
		if(loginJson != null){
			try {
				loginJson.put("IsOpenAccountPeriod", isOpenAccountPeriod);
				this.setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsSysBranch(){
		boolean isSysBranch = false;
		
		try {
			if(loginJson.has(PARAM_IsSysBranch)){
				isSysBranch = loginJson.getBoolean(PARAM_IsSysBranch);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isSysBranch;
	}
	
	/**
	 * Returns "" when the note key is missing or the record is null.
	 */
	public String getNote(){
		if(loginJson!=null &&loginJson.has(PARAM_Note))
			try {
				return loginJson.getString(PARAM_Note);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return "";
	}
	
	public String getSysBranchId(){
		// Prefers a non-empty SysBranchId. An empty one falls through to BranchId, and if BranchId
		// is absent too, getString throws and the method ends with "". Unlike getBranchId, it does
		// not consult LoginActivity.IsCanEditData.
		if(loginJson!=null &&loginJson.has(PARAM_SysBranchId)){
			try {
				// The fallback BranchId is upper-cased when the setting stored under the
				// lower-cased user id plus IsOnlinePatternKey is on. That is the same key form
				// setLoginInfo assigns to AppConfig.onlinePatternKey.
				if(StringUtil.isStringNotEmpty(loginJson.getString(PARAM_SysBranchId))){
					return loginJson.getString(PARAM_SysBranchId);
				}else if(StringUtil.isStringNotEmpty(loginJson.getString(PARAM_BranchId))){
					//在线模式下 BranchId 转大写
					return BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey,true)?
							loginJson.getString(PARAM_BranchId).toUpperCase():loginJson.getString(PARAM_BranchId);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public String getServiceNumber(){
		if(loginJson!=null &&loginJson.has(PARAM_ServiceNumber))
			try {
				return loginJson.getString(PARAM_ServiceNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return "";
	}
	
	/**
	 *	获取Token
	 */
	public String getToken(){
		if(loginJson!=null &&loginJson.has(PARAM_Token))
			try {
				return loginJson.getString(PARAM_Token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return "";
	}
	
	/**
	 * Parses the stored text as an int, defaulting to 2 when the key is absent.
	 */
	public int getIsActive(){	
		if(loginJson!=null &&loginJson.has(PARAM_IsActive))
			try {
				return Integer.parseInt(loginJson.getString(PARAM_IsActive));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return 2;
	}
	
	
	/**获取当前账套的启用状态**/
	public int getLoginSobState(){	
		// Parses the text of SOBState and defaults to -1, whereas getSobState reads the same key
		// with getInt and defaults to BaseActivity.state.
		if(loginJson!=null &&loginJson.has(PARAM_SobState))
			try {
				return Integer.parseInt(loginJson.getString(PARAM_SobState));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return -1;
	}
	
	/**设置当前账套的启用状态**/
	public void setLoginSobState(int sobState){
		try {
			loginJson.put(PARAM_SobState, sobState);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**是否在白名单**/
	public boolean IsInWhiteList(){	
		// Defaults to true both when the key is absent and when it is not a boolean, because a
		// failed getBoolean falls through to the final return.
		if(loginJson!=null&&loginJson.has(PARAM_IsInWhiteList)){
			try {
				return loginJson.getBoolean(PARAM_IsInWhiteList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**用户ID**/
	public String getUserId() {
		// Lower-cases the stored id, so comparisons against it need lower-case or case-insensitive
		// values. setUserWarehousePerm upper-cases it again for its map keys.
		if(loginJson != null && loginJson.has(PARAM_UserId)){
			try{					
				String value = loginJson.getString(PARAM_UserId);
				return value.toLowerCase();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}

	public String getAllowEmpCount(){
		if(loginJson != null && loginJson.has(PARAM_AllowEmpCount)){
			try{
				String value = loginJson.getString(PARAM_AllowEmpCount);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getUserPassword(){
		if(loginJson != null && loginJson.has(PARAM_UserPassword)){
			try{
				String value = loginJson.getString(PARAM_UserPassword);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	/**
	 * Stored as given in the record, which setLoginInfo then writes to shared preferences as part
	 * of the JSON text.
	 */
	public void setUserPassword(String value){
		try {
			loginJson.put(PARAM_UserPassword, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getUserLoginName(){
		if(loginJson != null && loginJson.has(PARAM_UserLoginName)){
			try{
				String value = loginJson.getString(PARAM_UserLoginName);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	public void setUserLoginName(String value){
		try {
			loginJson.put(PARAM_UserLoginName, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 when IndustryId is absent or not an int.
	 */
	public int getTradeId(){
		if(loginJson != null && loginJson.has(PARAM_TRADE_ID)){
			try{
				int value = loginJson.getInt(PARAM_TRADE_ID);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	public void setTradeId(int value){
		try {
			loginJson.put(PARAM_TRADE_ID, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getTradeName(){
		// Looks the trade id up in SelectTradeActivity.tradeCodeToStrMap. With no stored id, the
		// lookup uses -1.
		String value = SelectTradeActivity.tradeCodeToStrMap.get(getTradeId());
		return value;
	}
	
	public String getBusiTel(){
		if(loginJson != null && loginJson.has(PARAM_BusiTel1)){
			try{
				String value = loginJson.getString(PARAM_BusiTel1);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getLoginTime(){
		if(loginJson != null && loginJson.has(PARAM_LoginTime)){
			try{
				String value = loginJson.getString(PARAM_LoginTime);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	/**联系人编码**/
	public String getContactCode(){
		if(loginJson != null && loginJson.has(PARAM_ContactCode)){
			try{
				String value = loginJson.getString(PARAM_ContactCode);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getBranchId(){
		// In non-edit mode returns the static balanceBranchId. Otherwise returns BranchId,
		// upper-cased when the per-user online-pattern setting is on and as stored when it is off,
		// or "" when absent.
		if(!LoginActivity.IsCanEditData){
			return balanceBranchId;
		}else{
			if(loginJson != null && loginJson.has(PARAM_BranchId)){
				try{
					//在线模式下 BranchId 转大写
					return BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, UserLoginInfo.getInstances().getUserId().toLowerCase()+APPConstants.IsOnlinePatternKey,true)?
							loginJson.getString(PARAM_BranchId).toUpperCase():loginJson.getString(PARAM_BranchId);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			return "";
		}
	}
	
	public String getBranchName(){
		if(loginJson != null && loginJson.has(PARAM_BranchName)){
			try{
				String value = loginJson.getString(PARAM_BranchName);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getAddress(){
		if(loginJson != null && loginJson.has(PARAM_Address)){
			try{
				String value = loginJson.getString(PARAM_Address);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**默认仓库Id**/
	public String getDefaultWarehouseId(){
		if(loginJson != null && loginJson.has(PARAM_DefaultWarehouseId)){
			try{
				String value = loginJson.getString(PARAM_DefaultWarehouseId);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**到期时间**/
	public String getDeadLineDate(){
		if(loginJson != null && loginJson.has(PARAM_DeadLineDate)){
			try{
				String value = loginJson.getString(PARAM_DeadLineDate);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**用户名**/
	public String getUserName(){
		if(loginJson != null && loginJson.has(PARAM_UserName)){
			try{
				String value = loginJson.getString(PARAM_UserName);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**品牌LOGO**/
	public String getContactLogo(){
		if(loginJson != null && loginJson.has(PARAM_ContactLogo)){
			try{
				String value = loginJson.getString(PARAM_ContactLogo);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	
	public String getMerchantId(){
		if(loginJson != null && loginJson.has(PARAM_MerchantId)){
			try{
				String value = loginJson.getString(PARAM_MerchantId);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}	
	/**联系人ID**/
	public String getContactId(){
		if(loginJson != null && loginJson.has(PARAM_ContactId)){
			try{
				String value = loginJson.getString(PARAM_ContactId);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**联系人名称**/
	public String getContactName(){
		if(loginJson != null && loginJson.has(PARAM_ContactName)){
			try{
				String value = loginJson.getString(PARAM_ContactName);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Changes only the in-memory record, so the name is not persisted until another call goes
	 * through setLoginInfo.
	 */
	public void setContactName(String name){
		if(loginJson != null){
			try{
				loginJson.put(UserLoginInfo.PARAM_ContactName, name);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**默认SOBId**/
	public String getSobId(){
		// Non-edit mode returns the static balansobId, which also changes the database names built
		// by getAllDbName and getTempDbName.
		if(!LoginActivity.IsCanEditData){
			return UserLoginInfo.balansobId;
		}else{
		if(loginJson != null && loginJson.has(PARAM_SOBId)){
			try{
				String value = loginJson.getString(PARAM_SOBId);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return "";
		}
	}
	
	public void setSobId(String sobId){
		// Recreates the record if it is null, so the id can always be stored and persisted.
		if(loginJson == null)
			loginJson = new JSONObject();
		
		try {
			loginJson.put(PARAM_SOBId, sobId);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**是否显示广告**/
	public boolean getIsShowAD(){
		boolean isShowAD = true;
		if(loginJson != null && loginJson.has(PARAM_IsShowAD)){
			try {
				isShowAD = loginJson.getBoolean(PARAM_IsShowAD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Every read also writes its result into shared preferences under IsShowAD, so this getter
		// has a side effect even when the key is absent and true is returned.
		BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, PARAM_IsShowAD, isShowAD);
		
		return isShowAD;
	}
	
	public boolean getIsPrintEnglishSetting(){
		boolean isPrintEnglishSetting = false;
		if(loginJson != null && loginJson.has(PARAM_IsPrintEnglishSetting)){
			try {
				isPrintEnglishSetting = loginJson.getBoolean(PARAM_IsPrintEnglishSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isPrintEnglishSetting;
	}
	
	public String getVersionEn(){
		if(loginJson != null ){
			try {
				if(loginJson.has(PARAM_VersionEn)){
					return loginJson.getString(PARAM_VersionEn);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns "2" when VersionEn is absent or the record is null.
		return "2";
	}
	
	public String getAllDbName(int state){
		// Concatenates without separators. For example, SOB id S1 and state 3 give ALL_DB_S13.db.
		return "ALL_DB_" + getSobId() + state + ".db";
	}
	public String getAllDbName(){
		// Uses APPConstants.DATA_BASE_VER in place of a state. Both names depend on getSobId, so
		// they also follow the non-edit override.
		return "ALL_DB_" + getSobId() + APPConstants.DATA_BASE_VER + ".db";
	}
	
	public String getTempDbName(){
		return "TEMP_DB_" + getSobId() + APPConstants.DATA_BASE_VER + ".db";
	}
	
	/**当前数据库的账套状态**/
	public int getSobState(){
		if(loginJson != null && loginJson.has(PARAM_SobState)){
			try{
				int value = loginJson.getInt(PARAM_SobState);
				return value;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		// Falls back to BaseActivity.state when the key is absent or not an int.
		return BaseActivity.state;
	}
	
	public boolean getShowOnlineOrder(){
		boolean isShowOnlineOrder = false;
		
		// Product type 2 always yields false, regardless of the stored value. A type mismatch is
		// swallowed without printing.
		if(loginJson != null && loginJson.has(PARAM_ShowOnlineOrder) && BusiUtil.getProductType() != 2){
			try {
				isShowOnlineOrder = loginJson.getBoolean(PARAM_ShowOnlineOrder);
			} catch (JSONException e) {
				
			}
		}
		return isShowOnlineOrder;
	}
	
	/**
	 * Like setContactName, changes only memory and does not persist.
	 */
	public void setShowOnlineOrder(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_ShowOnlineOrder, value);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否设置过标签打印
	 */
	public boolean checkUserIsSettingLabelPrint() {
		// Label print settings live in PreferenceUtils under keys prefixed with
		// BaseActivity.suffix, not in loginJson, so clean does not remove them.
		boolean value = PreferenceUtils.getBoolean(BaseActivity.suffix + "HAS_SETTING_LABEL_PRINT",false);
		return value;
	}

	/**
	 * 获取用户设置的标签打印份数
	 */
	public int getLabelPrintCount(){
		// Returns 0 when no count has been saved under the suffixed key.
		int value = PreferenceUtils.getInt(BaseActivity.suffix + "LABEL_COUNT_SETTING",0);
		return value;
	}

	
	/**
	 * Defaults to false when absent. syncGlobalFlags derives BaseActivity.IsOpenIO from this
	 * getter.
	 */
	public boolean getIsOpenIO(){
		boolean isOpen = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsOpenIO)){
			try {
				isOpen = loginJson.getBoolean(PARAM_IsOpenIO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isOpen;
	}
	
	/**
	 * Persisting resyncs BaseActivity.IsOpenIO through syncGlobalFlags, so the global follows this
	 * value.
	 */
	public void setIsOpenIO(boolean isOpen){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenIO, isOpen);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 获取抹零处理
	 */
	public int getOddProcess(){
		int value = 0;
		if(loginJson != null && loginJson.has(PARAM_ODD_PROCESS)){
			try {
				value = loginJson.getInt(PARAM_ODD_PROCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	/**
	 * 设置抹零处理
	 */
	public void setOddProcess(int value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_ODD_PROCESS, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 是否开启销售开单内的折扣功能
	 * true  开启
	 * false 关闭
	 * */
	public boolean getIsOpenSaleDetailDiscount(){
		boolean isOpenSaleDetailDiscount = false;
		
		if(loginJson != null && loginJson.has(PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT)){
			try {
				isOpenSaleDetailDiscount = loginJson.getBoolean(PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isOpenSaleDetailDiscount;
	}
	
	/** 
	 * 设置是否开启销售开单内的折扣功能
	 * */
	public void setIsOpenSaleDetailDiscount(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}	
	
	public boolean getIsOpenSN(){
		boolean isOpenSn = false;
		// Product type 2 returns false before the record is read, which also forces
		// BaseActivity.isOpenSn to false on each sync.
		if(BusiUtil.getProductType() == 2)
			return false;
		if(loginJson != null && loginJson.has(PARAM_IsOpenSN)){
			try {
				isOpenSn = loginJson.getBoolean(PARAM_IsOpenSN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isOpenSn;
	}
	
	/**
	 * BaseActivity.isOpenSn is updated as well, because setLoginInfo runs syncGlobalFlags, subject
	 * to the product-type check in getIsOpenSN.
	 */
	public void setIsOpenSN(boolean isOpenSn){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenSN, isOpenSn);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsAllowNegativeInventory(){
		boolean isAllowNegativeInventory = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsAllowNegativeInventory)){
			try {
				isAllowNegativeInventory = loginJson.getBoolean(PARAM_IsAllowNegativeInventory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isAllowNegativeInventory;
	}
	
	public void setIsAllowNegativeInventory(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsAllowNegativeInventory, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	public boolean getIsOpenBuyTaxRate(){
		boolean isOpenBuyTaxRate = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsOpenBuyTaxRate)){
			try {
				isOpenBuyTaxRate = loginJson.getBoolean(PARAM_IsOpenBuyTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isOpenBuyTaxRate;
	}
	
	public void setIsOpenBuyTaxRate(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenBuyTaxRate, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Writes the IsOpenClientRankPrice key that getIsOpenCustomLevel and isOpenClientRankPrice
	 * both read.
	 */
	public void setIsOpenClientRank(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenCustomLevel, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenCustomLevel(){
		boolean isOpenCustomLevel = false;
		
		try {
			if(loginJson.has(PARAM_IsOpenCustomLevel)){
				isOpenCustomLevel = loginJson.getBoolean(PARAM_IsOpenCustomLevel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isOpenCustomLevel;
	}
	
	/**
	 * Only the exact string "1" counts as on. A stored boolean true reads back as "true" and
	 * returns false, so the stored value needs to be "1" or "0" text.
	 */
	public boolean getIsOpenRedPacket(){
		boolean isOpenBuyTaxRate = false;
		
		try {
			if(loginJson.has(PARAM_IsOpenRedPacket)){
				isOpenBuyTaxRate = loginJson.getString(PARAM_IsOpenRedPacket).equals("1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isOpenBuyTaxRate;
	}
	public void setIsOpenRedPacket(String value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenRedPacket, value);
				// Mirrors the raw string into LoginActivity.IsOpenRedPacketed before persisting.
				LoginActivity.IsOpenRedPacketed = value;
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	//设置大额红包起始额度
	public void setRedLargeAmt(String value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_RedPacketMaxRate, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	//设置支持红包的账户Id
	public void setRedPacketSupportAccountId(String value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_RedPacketSupportAccountId, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	//获取大额红包起始额度
	public String getRedPacketAmt() {
		String amt="";
		try {
			if(loginJson.has(PARAM_RedPacketMaxRate)){
				amt = loginJson.getString(PARAM_RedPacketMaxRate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return amt;
	}
	//获取支持红包的账户Id
	public String getRedPacketType() {
		// Returns the stored RedPacketSupportAccountId, or "" when absent.
		String amt="";
		try {
			if(loginJson.has(PARAM_RedPacketSupportAccountId)){
				amt = loginJson.getString(PARAM_RedPacketSupportAccountId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return amt;
	}
	/**
	 * Defaults to 100 when absent. A stored 0 is returned as 0, unlike getClientPFRates, which
	 * maps 0 to 100.
	 */
	public double getClientRankRate1(){
		double rate = 100;
		
		if(loginJson != null && loginJson.has(PARAM_ClientRankRate1)){
			try {
				rate = loginJson.getDouble(PARAM_ClientRankRate1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rate;
	}
	
	public void setClientRankRate1(double value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_ClientRankRate1, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public double getClientRankRate2(){
		double rate = 100;
		
		if(loginJson != null && loginJson.has(PARAM_ClientRankRate2)){
			try {
				rate = loginJson.getDouble(PARAM_ClientRankRate2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rate;
	}
	
	public void setClientRankRate2(double value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_ClientRankRate2, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public double getClientRankRate3(){
		double rate = 100;
		
		if(loginJson != null && loginJson.has(PARAM_ClientRankRate3)){
			try {
				rate = loginJson.getDouble(PARAM_ClientRankRate3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rate;
	}
	
	public void setClientRankRate3(double value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_ClientRankRate3, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public double getBuyTaxRate(){
		double rate = 0;
		
		if(loginJson != null && loginJson.has(PARAM_BuyTaxRate)){
			try {
				rate = loginJson.getDouble(PARAM_BuyTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rate;
	}
	
	public void setBuyTaxRate(double value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_BuyTaxRate, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenSaleTaxRate(){
		boolean isOpenSaleTaxRate = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsOpenSaleTaxRate)){
			try {
				isOpenSaleTaxRate = loginJson.getBoolean(PARAM_IsOpenSaleTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isOpenSaleTaxRate;
	}
	
	public void setIsOpenSaleTaxRate(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenSaleTaxRate, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public double getSaleTaxRate(){
		double rate = 0;
		
		if(loginJson != null && loginJson.has(PARAM_SaleTaxRate)){
			try {
				rate = loginJson.getDouble(PARAM_SaleTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return rate;
	}
	
	public void setSaleTaxRate(double value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_SaleTaxRate, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenAutoCompleteSaleReceiveAmt(){
		boolean value = false;
		
		if(loginJson != null && loginJson.has(PARAM_AutoCompleteSaleReceiveAmt)){
			try {
				value = loginJson.getBoolean(PARAM_AutoCompleteSaleReceiveAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsOpenAutoCompleteSaleReceiveAmt(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_AutoCompleteSaleReceiveAmt, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenAutoCompleteBuyReceiveAmt(){
		boolean value = false;
		
		if(loginJson != null && loginJson.has(PARAM_AutoCompleteBuyReceiveAmt)){
			try {
				value = loginJson.getBoolean(PARAM_AutoCompleteBuyReceiveAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsOpenAutoCompleteBuyReceiveAmt(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_AutoCompleteBuyReceiveAmt, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsCheckSalePrice(){
		boolean value = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsCheckSalePrice)){
			try {
				value = loginJson.getBoolean(PARAM_IsCheckSalePrice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsCheckSalePrice(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsCheckSalePrice, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsShareCustomer(){
		boolean value = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsShareCustomer)){
			try {
				value = loginJson.getBoolean(PARAM_IsShareCustomer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsShareCustomer(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsShareCustomer, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsShareSupplier(){
		boolean value = false;
		
		if(loginJson != null && loginJson.has(PARAM_IsShareSupplier)){
			try {
				value = loginJson.getBoolean(PARAM_IsShareSupplier);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsShareSupplier(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsShareSupplier, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public int getCountDecimalDigits(){
		int value = 2;
		
		// Product type 2 skips the stored value and keeps the default of 2.
		if(loginJson != null && loginJson.has(PARAM_CountDecimalDigits) && BusiUtil.getProductType() != 2){
			try {
				value = loginJson.getInt(PARAM_CountDecimalDigits);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setCountDecimalDigits(int value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_CountDecimalDigits, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Not limited by product type, unlike getCountDecimalDigits.
	 */
	public int getPriceDecimalDigits(){
		int value = 2;
		
		if(loginJson != null && loginJson.has(PARAM_PriceDecimalDigits)){
			try {
				value = loginJson.getInt(PARAM_PriceDecimalDigits);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setPriceDecimalDigits(int value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_PriceDecimalDigits, value);
				// Also sets BaseActivity.MoneyDecimalDigits, which syncGlobalFlags does not cover.
				BaseActivity.MoneyDecimalDigits = value;
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public int getCommonUnitNumber(){
		int value = 1;
		
		if(loginJson != null && loginJson.has(PARAM_CommonUnitNumber)){
			try {
				value = loginJson.getInt(PARAM_CommonUnitNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setCommonUnitNumber(int value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_CommonUnitNumber, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenMultiWarehouse(){
		boolean value = false;
		// The key has to exist in loginJson even in non-edit mode. Without it the method returns
		// false before the static IsOpenMultiWarehouse is consulted.
		if(loginJson != null && loginJson.has(PARAM_IsOpenMultiWarehouse)){	
			if(!LoginActivity.IsCanEditData){
				value = IsOpenMultiWarehouse;
			}else{
				try {
					if(loginJson.has(PARAM_IsOpenMultiWarehouse)){
						value = loginJson.getBoolean(PARAM_IsOpenMultiWarehouse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return value;
	}
	
	public void setIsOpenMultiWarehouse(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenMultiWarehouse, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenWriteOff(){
		boolean value = false;
		
		// Unlike getIsOpenMultiWarehouse, non-edit mode returns IsOpenWriteOffForSob without
		// requiring the key to exist.
		if(!LoginActivity.IsCanEditData){
			value = IsOpenWriteOffForSob;
		}else{
			try {
				if(loginJson.has(PARAM_IsOpenWriteOff)){
					value = loginJson.getBoolean(PARAM_IsOpenWriteOff);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsOpenWriteOff(boolean value){
		if(loginJson != null){
			try{
				loginJson.put(PARAM_IsOpenWriteOff, value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenQuickPrint(){
		boolean isOpen = false;
		
		try {
			if(loginJson.has(PARAM_IsQuickPrintForMobile)){
				isOpen = loginJson.getBoolean(PARAM_IsQuickPrintForMobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return isOpen;
	}
	
	public void setIsOpenQuickPrint(boolean value){
		try {
			loginJson.put(PARAM_IsQuickPrintForMobile, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults to true when the key is absent or not a boolean.
	 */
	public boolean getIsLatestSOB(){
		boolean value = true;
		if(loginJson != null && loginJson.has("IsLatestSOB")){
			try {
				value = loginJson.getBoolean("IsLatestSOB");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public void setIsLatestSOB(boolean value){
		if(loginJson != null){
			try{
				loginJson.put("IsLatestSOB", value);
				setLoginInfo(loginJson);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public String getWXUnionId(){
		String value = "";
		if(loginJson != null && loginJson.has("WXUnionId")){
			try {
				value = loginJson.getString("WXUnionId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public String getWXNickName(){
		String value = "";
		if(loginJson != null && loginJson.has("WXNickName")){
			try {
				value = loginJson.getString("WXNickName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return value;
	}
	
	public String getWXHeadImgUrl(){
		String value = "";
		if(loginJson != null && loginJson.has("WXHeadImgUrl")){
				try {
					value = loginJson.getString("WXHeadImgUrl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		
		return value;
	}
	
	
	/**
	 * Reads the same key as getIsOpenCustomLevel through a literal, with the same false default.
	 */
	public boolean isOpenClientRankPrice(){
		boolean isOpen = false;
		
		if(loginJson != null && loginJson.has("IsOpenClientRankPrice")){
			try {
				isOpen = loginJson.getBoolean("IsOpenClientRankPrice");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isOpen;
	}
	
	public double[] getClientPFRates(){	
		// Starts all three rates at 100, so any rate not read keeps that value.
		double rates[] = new double[3];
		for(int i=0; i<rates.length; i++){
			rates[i] = 100;
		}
		
		// One try covers all three reads, so a non-numeric value stops the remaining reads and
		// leaves their entries at 100.
		try {
			if(loginJson != null && loginJson.has(PARAM_ClientRankRate1)){
				rates[0] = loginJson.getDouble(PARAM_ClientRankRate1);
				// A stored 0 is treated as unset and replaced with 100. For example, stored rates
				// 90, 0 and 80 give {90, 100, 80}.
				if(rates[0] == 0)
					rates[0] = 100;
			}
			
			if(loginJson != null && loginJson.has(PARAM_ClientRankRate2)){			
				rates[1] = loginJson.getDouble(PARAM_ClientRankRate2);
				if(rates[1] == 0)
					rates[1] = 100;
			}
			
			if(loginJson != null && loginJson.has(PARAM_ClientRankRate3)){
				rates[2] = loginJson.getDouble(PARAM_ClientRankRate3);
				if(rates[2] == 0)
					rates[2] = 100;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rates;
	}
	
	/**
	 * Returns WebNameSpace, or "" when it is absent or the record is null.
	 */
	public String getNameSpace(){
		if(loginJson != null && loginJson.has("WebNameSpace")){
				try {
					return loginJson.getString("WebNameSpace");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return "";
	}
	
	/**
	 * Applies one pushed setting, given as a JSON object with ConfigCode and ConfigValue, plus
	 * TaxRate for the two tax codes, and leaves other settings alone.
	 */
	public void updateConfigInfo(JSONObject config){
		// An empty or unrecognized ConfigCode leaves the record untouched.
		String configCode = BusiUtil.getValue(config, "ConfigCode");
		
		if(StringUtil.isStringNotEmpty(configCode)){
			// Each case delegates to a handler whose setter persists through setLoginInfo, so one
			// config message causes at least one full snapshot write.
			switch (configCode) {
			case "IsOpenIO":
				handleIsOpenIO(config);
				break;
			case "IsAllowNegativeInventory":
				handleIsAllowNegativeInventory(config);
				break;
			// The server code reads IsOpenMultipleWarehouse while the stored key is
			// IsOpenMultiWarehouse, and the handler bridges the two names.
			case "IsOpenMultipleWarehouse":
				handleIsOpenMultiWarehouse(config);
				break;
			// IsOpenProductNum is the same text as PARAM_IsOpenSN.
			case "IsOpenProductNum":
				handleIsOpenSN(config);
				break;
			case "IsOpenAccountPeriod":
				handleIsOpenAccountPeriod(config);
				break;
			case "IsOpenWriteOff":
				handleIsOpenWriteOff(config);
				break;
			case "IsCheckSalePrice":
				handleIsCheckSalePrice(config);
				break;
			case "CountDecimalDigits":
				handleCountDecimalDigits(config);
				break;
			case "PriceDecimalDigits":
				handlePriceDecimalDigits(config);
				break;
			case "IsOpenBuyTaxRate":
				handleBuyTaxRate(config);
				break;
			case "IsOpenSaleTaxRate":
				handleSaleTaxRate(config);
				break;
			case "AutoCompleteSaleReceAmt"://自动完成销售收款
				handleAutoCompleteSaleReceiveAmt(config);
				break;
			case "AutoCompleteBuyPayAmt"://自动完成采购付款
				handleAutoCompleteBuyReceiveAmt(config);
				break;
			case "CommonUnitNumber"://常用单位数量
				handleCommonUnitNumber(config);
				break;
			case "IsShareCustomer"://是否共享客户
				handleIsShareCustomer(config);
				break;
			case "IsShareSupplier"://是否共享供应商
				handleIsShareSupplier(config);
				break;
			case "IsQuickPrintForMobile"://是否开启快速打印
				handleIsOpenQuickPrint(config);
				break;
			case "IsOpenClientRankPrice"://是否开启客户等级
				handleIsOpenClientRank(config);
				break;
			case "OddProcess"://抹零处理
				handleOddProcess(config);
				break;
			case "IsOpenSaleDetailDiscount"://是否开启开单内的折扣权限
				handleIsOpenSaleDetailDiscount(config);
				break;
			case "IsOpenBillRedPacket"://是否开启红包
				handleIsOpenRedPacket(config);
				break;
			case "RedPacketMaxRate"://大额红包起始额度
				handleRedPacketMaxRate(config);
				break;
			case "RedPacketSupportAccountId"://支持红包的账户Id
				handleRedPacketSupportAccountId(config);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Red packet values are passed on as raw strings, with no fallback to the current value.
	 */
	private void handleRedPacketSupportAccountId(JSONObject config) {
		setRedPacketSupportAccountId(BusiUtil.getValue(config, "ConfigValue"));
	}

	private void handleRedPacketMaxRate(JSONObject config) {
		setRedLargeAmt(BusiUtil.getValue(config, "ConfigValue"));
	}

	private void handleIsOpenRedPacket(JSONObject config) {
		setIsOpenRedPacket(BusiUtil.getValue(config, "ConfigValue"));
	}

	private void handleIsOpenClientRank(JSONObject config) {
		// The current setting, as 1 or 0, is passed as the fallback, so the flag ends up on only
		// when the resolved value equals 1. The other flag handlers follow the same pattern.
		UserLoginInfo.getInstances().setIsOpenClientRank(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenCustomLevel()? 1 : 0) == 1);
	}
	
	private void handleIsOpenSaleDetailDiscount(JSONObject config) {
		UserLoginInfo.getInstances().setIsOpenSaleDetailDiscount(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()? 1 : 0) == 1);
	}

	private void handleOddProcess(JSONObject config) {
		// Integer settings pass their current value as the fallback and store the resolved number
		// directly.
		UserLoginInfo.getInstances().setOddProcess(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getOddProcess()));
	}

	private void handleIsOpenQuickPrint(JSONObject config) {
		UserLoginInfo.getInstances().setIsOpenQuickPrint(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenQuickPrint()? 1 : 0) == 1);
	}

	private void handleIsShareSupplier(JSONObject config) {
		UserLoginInfo.getInstances().setIsShareSupplier(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsShareSupplier()? 1 : 0) == 1);
	}

	private void handleIsShareCustomer(JSONObject config) {
		UserLoginInfo.getInstances().setIsShareCustomer(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsShareCustomer()? 1 : 0) == 1);
	}

	private void handleCommonUnitNumber(JSONObject config) {
		UserLoginInfo.getInstances().setCommonUnitNumber(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getCommonUnitNumber()));
	}

	private void handleAutoCompleteSaleReceiveAmt(JSONObject config) {
		UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt()? 1 : 0) == 1);
	}
	
	private void handleAutoCompleteBuyReceiveAmt(JSONObject config) {
		UserLoginInfo.getInstances().setIsOpenAutoCompleteBuyReceiveAmt(BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenAutoCompleteBuyReceiveAmt()? 1 : 0) == 1);
	}
	
	private void handleBuyTaxRate(JSONObject config) {
		// Sets the BaseActivity global from ConfigValue first, then stores the same flag in the
		// record.
		BaseActivity.isOpenPurchaseTaxRate = BusiUtil.getValue(config, "ConfigValue",
							UserLoginInfo.getInstances().getIsOpenBuyTaxRate()? 1 : 0);
		UserLoginInfo.getInstances().setIsOpenBuyTaxRate(BaseActivity.isOpenPurchaseTaxRate == 1);
		// TaxRate is kept as text in BaseActivity.defaultPurchaseTaxRate and parsed with
		// Double.valueOf for the record. Both setters persist, so the snapshot is written twice.
		String buyTaxRate = BusiUtil.getValue(config, "TaxRate");
		BaseActivity.defaultPurchaseTaxRate = buyTaxRate;
		UserLoginInfo.getInstances().setBuyTaxRate(Double.valueOf(buyTaxRate));
	}

	/**
	 * Mirrors handleBuyTaxRate for sales, updating BaseActivity.isOpenSaleTaxRate and
	 * defaultSaleTaxRate.
	 */
	private void handleSaleTaxRate(JSONObject config) {
		BaseActivity.isOpenSaleTaxRate = BusiUtil.getValue(config, "ConfigValue",
							UserLoginInfo.getInstances().getIsOpenSaleTaxRate()? 1 : 0);
		UserLoginInfo.getInstances().setIsOpenSaleTaxRate(BaseActivity.isOpenSaleTaxRate == 1);
		String saleTaxRate = BusiUtil.getValue(config, "TaxRate");
		BaseActivity.defaultSaleTaxRate = saleTaxRate;
		UserLoginInfo.getInstances().setSaleTaxRate(Double.valueOf(saleTaxRate));
	}

	private void handlePriceDecimalDigits(JSONObject config) {
		int pd = BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getPriceDecimalDigits());
		UserLoginInfo.getInstances().setPriceDecimalDigits(pd);
		// Assigns the global again after setPriceDecimalDigits has already set it to the same
		// value.
		BaseActivity.MoneyDecimalDigits = pd;
	}

	private void handleCountDecimalDigits(JSONObject config) {
		UserLoginInfo.getInstances().setCountDecimalDigits(
				BusiUtil.getValue(config, "ConfigValue",
						UserLoginInfo.getInstances().getCountDecimalDigits()));
	}

	private void handleIsOpenSN(JSONObject config) {
		int sn = BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenSN()? 1 : 0);
		// Set directly here, then again by syncGlobalFlags during setIsOpenSN, which reads back
		// through getIsOpenSN. For product type 2 the final value is therefore false, even when sn
		// is 1.
		BaseActivity.isOpenSn = sn == 1;
		UserLoginInfo.getInstances().setIsOpenSN(sn == 1);
	}

	private void handleIsOpenMultiWarehouse(JSONObject config) {
		UserLoginInfo.getInstances().setIsOpenMultiWarehouse(
				BusiUtil.getValue(config, "ConfigValue",
						UserLoginInfo.getInstances().getIsOpenMultiWarehouse()? 1 : 0) == 1);
	}

	private void handleIsOpenAccountPeriod(JSONObject config) {
		// The fallback comes from getIsOpenAccountPeriod, which in non-edit mode is the static
		// IsOpenAccountPeriodForSob.
		UserLoginInfo.getInstances().setIsOpenAccountPeriod(
				BusiUtil.getValue(config, "ConfigValue",
						UserLoginInfo.getInstances().getIsOpenAccountPeriod()? 1 : 0) == 1);
	}

	private void handleIsOpenWriteOff(JSONObject config) {
		UserLoginInfo.getInstances().setIsOpenWriteOff(
				BusiUtil.getValue(config, "ConfigValue",
						UserLoginInfo.getInstances().getIsOpenWriteOff()? 1 : 0) == 1);
	}
	
	private void handleIsCheckSalePrice(JSONObject config) {
		UserLoginInfo.getInstances().setIsCheckSalePrice(
				BusiUtil.getValue(config, "ConfigValue",
						UserLoginInfo.getInstances().getIsCheckSalePrice()? 1 : 0) == 1);
	}
	
	private void handleIsAllowNegativeInventory(JSONObject config) {
		int isnegative = BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsAllowNegativeInventory()? 1 : 0);
		// This global is not covered by syncGlobalFlags, so it is set here explicitly.
		BaseActivity.isAllowNegativeInventory = isnegative == 1;
		UserLoginInfo.getInstances().setIsAllowNegativeInventory(isnegative == 1);
	}

	private void handleIsOpenIO(JSONObject config) {
		int isopen = BusiUtil.getValue(config, "ConfigValue",
				UserLoginInfo.getInstances().getIsOpenIO()? 1 : 0);
		
		// Set directly to the resolved int before setIsOpenIO persists and syncGlobalFlags writes
		// it back as 1 or 0. For example, a ConfigValue of 2 first sets 2 and ends as 0.
		BaseActivity.IsOpenIO = isopen;
		UserLoginInfo.getInstances().setIsOpenIO(isopen == 1);
	}
	

	 /**
	  * Keys for the edition and add-on flags that follow. Each getter chooses its own parsing
	  * (getBoolean, getInt, or "1"/"0" text), so check the getter before storing a value.
	  */
	 private static String PARAM_CloudServerEndDate = "CloudServerEndDate";
	 private static String PARAM_CloudServerIsExpire = "CloudServerIsExpire";
	 private static String PARAM_IsBasicVersion = "IsBasicVersion";
	 private static String PARAM_IsOpenAppMall = "IsOpenAppMall";
	 private static String PARAM_IsOpenBillGift = "IsOpenBillGift";
	 private static String PARAM_IsOpenClientRFMAnalysis = "IsOpenClientRFMAnalysis";//RFM分析
	 private static String PARAM_IsOpenClothing = "IsOpenClothing";//服装版权限（PARAM_IsOpenClothing）
	 private static String PARAM_IsOpenCloudPrint_POS = "IsOpenCloudPrint_POS";
	 private static String PARAM_IsOpenCloudPrint_Temp = "IsOpenCloudPrint_Temp";
	 private static String PARAM_IsOpenCloudServer = "IsOpenCloudServer";
	 private static String PARAM_IsOpenCostSharing = "IsOpenCostSharing";
	 private static String PARAM_IsOpenHardware = "IsOpenHardware";//五金版权限（PARAM_IsOpenHardware）
	 private static String PARAM_IsOpenHousehold = "IsOpenHousehold";//居家版权限（PARAM_IsOpenHousehold）
	 private static String PARAM_IsOpenMultiProperty = "IsOpenMultiProperty";//多属性商品
	 private static String PARAM_IsOpenMutiPropertyMerge = "IsOpenMutiPropertyMerge";
	 private static String PARAM_IsOpenOnlineProductClass = "IsOpenOnlineProductClass";
	private static String PARAM_IsOpenPublicShop = "IsOpenPublicShop";//公众号商城权限（PARAM_IsOpenPublicShop）
	 /**
	  * The only key in this group that is visible outside the class.
	  */
	 public static  String PARAM_IsOpenQPB = "IsOpenQPB";
	 private static String PARAM_IsOpenQuickSale = "IsOpenQuickSale";
	 private static String PARAM_IsOpenRoyalty = "IsOpenRoyalty";
	 private static String PARAM_OnlineServiceUrl = "OnlineServiceUrl";
	 private static String PARAM_PublicShopEndDate = "PublicShopEndDate";//公众号商城过期时间
	 private static String PARAM_PublicShopIsExpire = "PublicShopIsExpire";//公众号商城是否过期
	 private static String PARAM_RoyaltyIsExpire = "RoyaltyIsExpire";
	 private static String PARAM_UserHasWarehousePerm = "UserHasWarehousePerm";

  //公众号商城权限（PARAM_IsOpenPublicShop）
	public boolean getIsOpenPublicShop() {
		boolean bResult = false;
		try {
			// Defaults to false when the key is absent or not a boolean.
			if (loginJson.has(PARAM_IsOpenPublicShop)) {
				bResult = loginJson.getBoolean(PARAM_IsOpenPublicShop);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

  //基础版权限（PARAM_IsBasicVersion）
	public boolean getIsBasicVersion() {
		// The string comparisons come first because getBoolean throws on "1" and "0". A real
		// boolean reads back as "true" or "false", fails both comparisons and falls through to
		// getBoolean.
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsBasicVersion)) {
				if ("1".equals(loginJson.getString(PARAM_IsBasicVersion))) {
					return true;
				} else if ("0".equals(loginJson.getString(PARAM_IsBasicVersion))) {
					return false;
				} else {
					bResult = loginJson.getBoolean(PARAM_IsBasicVersion);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

    /**
     * Accepts only real booleans. A "1" string throws in getBoolean and yields false.
     */
    public boolean getIsOpenQPB(){
    	boolean IsOpenSaleTaxRate = false;
    	try {
			if(loginJson.has(PARAM_IsOpenQPB)){
				IsOpenSaleTaxRate = loginJson.getBoolean(PARAM_IsOpenQPB);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenSaleTaxRate;
    }

    public boolean getIsOpenCostSharing(){
    	boolean IsOpenCostSharing = false;
    	try {
			if(loginJson.has(PARAM_IsOpenCostSharing)){
				IsOpenCostSharing = loginJson.getBoolean(PARAM_IsOpenCostSharing);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenCostSharing;
    }

  public boolean getPublicShopIsExpire() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_PublicShopIsExpire)) {
				bResult = loginJson.getBoolean(PARAM_PublicShopIsExpire);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

    public boolean getIsOpenRoyalty(){
    	boolean IsOpenRoyalty = false;
    	try {
			if(loginJson.has(PARAM_IsOpenRoyalty)){
				IsOpenRoyalty = loginJson.getBoolean(PARAM_IsOpenRoyalty);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenRoyalty;
    }

    public boolean getIsOpenQuickSale(){
    	boolean IsOpenQuickSale = false;
    	try {
			if(loginJson.has(PARAM_IsOpenQuickSale)){
				IsOpenQuickSale = loginJson.getBoolean(PARAM_IsOpenQuickSale);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenQuickSale;
    }

  //服装版权限（PARAM_IsOpenClothing）
		public boolean getIsOpenClothing() {
			boolean bResult = false;
			try {
				if (loginJson.has(PARAM_IsOpenClothing)) {
					bResult = loginJson.getBoolean(PARAM_IsOpenClothing);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bResult;
	}

	//居家版权限判断(PARAM_IsOpenHousehold)
	public boolean getIsOpenHousehold() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsOpenHousehold)) {
					bResult = loginJson.getBoolean(PARAM_IsOpenHousehold);
				}
			} catch (JSONException e) {
				e.printStackTrace();
		}
			return bResult;
	}

  //五金版权限（PARAM_IsOpenHardware）
	public boolean getIsOpenHardware() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsOpenHardware)) {
				bResult = loginJson.getBoolean(PARAM_IsOpenHardware);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

    public boolean getRoyaltyIsExpire(){
    	boolean IsRoyaltyExpire = false;
    	try {
			if(loginJson.has(PARAM_RoyaltyIsExpire)){
				IsRoyaltyExpire = loginJson.getBoolean(PARAM_RoyaltyIsExpire);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsRoyaltyExpire;
    }

	public String getOrderShopShareUrl(){
		String shareUrl = "";
		if (loginJson != null && loginJson.has("OrderShopShareUrl")) {
			try {
				return loginJson.getString("OrderShopShareUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return shareUrl;
	}
	
	public void setOrderShopShareUrl(String shareUrl){
		if (loginJson != null) {
			try {
				loginJson.put("OrderShopShareUrl", shareUrl);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Recognizes only "1" and "0", since the code is kept as a raw string by setConfigData. Any
	 * other value, including a boolean, returns false. getCloudServerIsExpire works the same way.
	 */
	public boolean getIsOpenCloudServer() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsOpenCloudServer)) {
				if ("1".equals(loginJson.getString(PARAM_IsOpenCloudServer))) {
					return true;
				} else if ("0".equals(loginJson.getString(PARAM_IsOpenCloudServer))) {
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	public boolean getCloudServerIsExpire() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_CloudServerIsExpire)) {
				if ("1".equals(loginJson.getString(PARAM_CloudServerIsExpire))) {
					return true;
				} else if ("0".equals(loginJson.getString(PARAM_CloudServerIsExpire))) {
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	public String getCloudServerEndDate(){
		String date = "";
		try {
			if (loginJson.has(PARAM_CloudServerEndDate)) {
				date = loginJson.getString(PARAM_CloudServerEndDate);
				// Keeps the first 10 characters of the stored value. A shorter value is returned
				// as-is.
				if (date.length() > 10) {
					date = date.substring(0, 10);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Accepts "1"/"0" text first and otherwise a real boolean, in the same order as
	 * getIsBasicVersion.
	 */
	public boolean getIsPrintBigText() {
		boolean bResult = false;
		try {
			if (loginJson.has("IsPrintBigText")) {
				if ("1".equals(loginJson.getString("IsPrintBigText"))) {
					return true;
				} else if ("0".equals(loginJson.getString("IsPrintBigText"))) {
					return false;
				} else {
					bResult = loginJson.getBoolean("IsPrintBigText");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

    /**
     * Only a value that getInt reads as 1 counts. "1" as text also reads as 1, while a boolean
     * throws and gives false.
     */
    public boolean getIsOpenAppMall(){
    	boolean isOpen = false;
    	try {
			if (loginJson.has(PARAM_IsOpenAppMall)) {
				if (1 == loginJson.getInt(PARAM_IsOpenAppMall)) {
					isOpen = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }

    public void setIsOpenCostSharing(boolean value){
		try {
			loginJson.put(PARAM_IsOpenCostSharing, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public void setIsOpenBillGift(boolean value){
		try {
			loginJson.put(PARAM_IsOpenBillGift, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public void setIsOpenRoyalty(boolean value){
		try {
			loginJson.put(PARAM_IsOpenRoyalty, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Stored as a boolean, which getIsOpenCloudPrint_POS reads with getBoolean.
     */
    public void setIsOpenCloudPrint_POS(boolean bl){
    	try {
			loginJson.put(PARAM_IsOpenCloudPrint_POS, bl);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    public void setIsOpenCloudPrint_Temp(boolean bl){
    	try {
			loginJson.put(PARAM_IsOpenCloudPrint_Temp, bl);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	public void setIsOpenQPB(boolean isOpenQPB) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenQPB, isOpenQPB);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores a boolean. getIsOpenMultiProperty accepts that as well as "1"/"0" text.
	 */
	public void setIsOpenMultiProperty(boolean IsOpenMultiProperty){
		try {
			loginJson.put(PARAM_IsOpenMultiProperty, IsOpenMultiProperty);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPublicShopEndDate() {
		String PublicShopEndDate = "";
		try {
			if (loginJson.has(PARAM_PublicShopEndDate)) {
				PublicShopEndDate = loginJson.getString(PARAM_PublicShopEndDate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PublicShopEndDate;
	}

    /**
     * Follows the same rule as getIsOpenAppMall: only a value read as 1 is on.
     */
    public boolean getPARAM_IsOpenMutiPropertyMerge(){
    	boolean isOpen = false;
    	try {
			if (loginJson.has(PARAM_IsOpenMutiPropertyMerge)) {
				if (1 == loginJson.getInt(PARAM_IsOpenMutiPropertyMerge)) {
					isOpen = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }

    public boolean getIsOpenOnlineProductClass(){
    	boolean isOpen = false;
    	try {
			if (loginJson.has(PARAM_IsOpenOnlineProductClass)) {
				isOpen = loginJson.getBoolean(PARAM_IsOpenOnlineProductClass);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }

    public boolean getIsOpenClientRFMAnalysis(){
    	boolean IsOpenClientRFMAnalysis = false;
    	try {
			if(loginJson.has(PARAM_IsOpenClientRFMAnalysis)){
				// getInt works here because setConfigData keeps this code as a string and defaults
				// it to "0". That is also why the setter below takes a String.
				if (1 == loginJson.getInt(PARAM_IsOpenClientRFMAnalysis)) {
					IsOpenClientRFMAnalysis = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenClientRFMAnalysis;
    }

    //多属性开关（PARAM_IsOpenMultiProperty）
    public boolean getIsOpenMultiProperty() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsOpenMultiProperty)) {
				if ("1".equals(loginJson.getString(PARAM_IsOpenMultiProperty))) {
					bResult = true;
					// Rewrites "1" and "0" to booleans in memory so later reads take the
					// getBoolean path. The rewrite is not persisted.
					loginJson.put(PARAM_IsOpenMultiProperty, true);
				} else if ("0".equals(loginJson.getString(PARAM_IsOpenMultiProperty))) {
					bResult = false;
					loginJson.put(PARAM_IsOpenMultiProperty, false);
				} else {
					bResult = loginJson.getBoolean(PARAM_IsOpenMultiProperty);
				}
			}else {
				bResult = false;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}

    public void setIsOpenClientRFMAnalysis(String IsOpenClientRFMAnalysis){
		try {
			loginJson.put(PARAM_IsOpenClientRFMAnalysis, IsOpenClientRFMAnalysis);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public void setRoyaltyIsExpire(boolean value){
		try {
			loginJson.put(PARAM_RoyaltyIsExpire, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the value as given, as text, and persists it.
	 */
	public void setClientVisitDistance(String ClientVisitDistance){
		try {
			loginJson.put("ClientVisitDistance", ClientVisitDistance);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setClientVisitNeedPhoto(String NeedPhoto){
		try {
			loginJson.put("ClientVisitNeedPhoto", NeedPhoto);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setClientVisitPhotoType(String PhotoType){
		try {
			loginJson.put("ClientVisitPhotoType", PhotoType);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Always stores a string. Getters that use getBoolean accept "true"/"false" but throw on "1"
     * and fall back to their default. For example, setDataByKey("IsOpenIO", "1") makes
     * getIsOpenIO() return false.
     */
    public void setDataByKey(String key,String value){
		try {
			loginJson.put(key, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public boolean getIsOpenCloudPrint_POS(){
    	boolean isOpen = false;
    	try {
			if (loginJson.has(PARAM_IsOpenCloudPrint_POS)) {
				isOpen = loginJson.getBoolean(PARAM_IsOpenCloudPrint_POS);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }

	public void setUserHasWarehousePerm(boolean isUserHasWarehousePerm) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_UserHasWarehousePerm, isUserHasWarehousePerm);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keyed by upper-cased user id. This map lives only in memory and is not part of the persisted
	 * snapshot.
	 */
	private Map<String, Set<String>> warehousePermMap = new HashMap<String, Set<String>>();

	/**
	 * Rebuilds the whole map from one response; entries from earlier calls are dropped. Keys are
	 * upper-cased user ids and values are upper-cased warehouse ids. If the same UserId appears
	 * twice, the later row wins.
	 */
	public void setUserWarehousePerm(JSONArray tb0) {
		// Replaces the map first, so a call with an empty array leaves no entries and marks the
		// current user as having no warehouse permission.
		warehousePermMap = new HashMap<String, Set<String>>();
		// Shared across loop passes, but reassigned on every row before it is used.
		String warehouseIds = "";
		for (int j = 0; j < tb0.length(); j++) {
			JSONObject dataJson;
			try {
				dataJson = tb0.getJSONObject(j);
				// A row without UserId or WarehouseStr throws here. That row is skipped and the
				// loop continues with the next one.
				String userId = dataJson.getString("UserId").toUpperCase();
				warehouseIds = dataJson.getString("WarehouseStr");
				// An empty WarehouseStr maps the user to an empty set. That means "configured with
				// no warehouses", which is not the same as being absent from the map.
				if (StringUtil.isStringEmpty(warehouseIds)) {
					warehousePermMap.put(userId, new HashSet<String>());
				}else {
					// Reads the value again to upper-case it, matching the upper-cased user keys.
					warehouseIds = dataJson.getString("WarehouseStr").toUpperCase();
					// Ids are split on the full-width enumeration comma "、". For example, "a1、b2"
					// becomes {"A1", "B2"}. A value using any other separator stays one id.
					String[] warehouseIdsArray = warehouseIds.split("、");
					Set<String> warehouseStrSet = new HashSet<String>();
					// Duplicate ids within one string collapse into a single set entry.
					Collections.addAll(warehouseStrSet,warehouseIdsArray);
					warehousePermMap.put(userId, warehouseStrSet);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// getUserId is lower-cased while map keys are upper-cased, so it is upper-cased again
		// before the lookup. The current user has warehouse permission only when their set is
		// non-empty.
		if (warehousePermMap.get(getUserId().toUpperCase()) != null && warehousePermMap.get(getUserId().toUpperCase()).size()>0) {
			// Persists the flag through setLoginInfo, like the other setters.
			setUserHasWarehousePerm(true);
		}else {
			setUserHasWarehousePerm(false);
		}
	}

	/**
	 * 查询当前企业员工的仓库权限
	 */
	public void queryUserWarehousePerm() {
		// Admins return early, so for them the map and the UserHasWarehousePerm flag keep whatever
		// they held before.
		if (getIsAdmin()) {
			return;
		}
		// Sends an empty JSON body to the warehouse-permission endpoint and hands the response to
		// applyWarehousePermResponse.
		AsyncRequestUtil.getInstance().request(jsonObject -> applyWarehousePermResponse(jsonObject), new JSONObject(), "User/Warehouse/QueryHasPermWarehouseListByUserId");
	}

	private void applyWarehousePermResponse(JSONObject jsonObject)throws JSONException {
		// The response must carry a "Data" array. If it is missing, this throws JSONException to
		// the callback's caller and the map is left unchanged.
		setUserWarehousePerm(jsonObject.getJSONArray("Data"));
	}

	public String getOnlineServiceUrl() {
		String OnlineServiceUrl = "";
		try {
			if (loginJson.has(PARAM_OnlineServiceUrl)) {
				OnlineServiceUrl = loginJson.getString(PARAM_OnlineServiceUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A missing or empty address falls back to a fixed service address. The overload below
		// does that only when isQQ is true.
		if (StringUtil.isStringEmpty(OnlineServiceUrl)) {
			// Falls back to a fixed address when the stored one is missing or empty.
			OnlineServiceUrl = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
		}
		
		return OnlineServiceUrl;
	}
}
