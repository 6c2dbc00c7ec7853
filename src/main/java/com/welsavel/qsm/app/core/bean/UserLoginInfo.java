/*
 * Holds the logged-in user's session as one process-wide JSONObject and offers typed getters and
 * setters over its keys. Login, configuration and permission payloads are merged into loginJson
 * through setLoginInfo, setConfigData and setPermData. Each of these writes the whole object to
 * SharedPreferences under "LastLoginInfo" and then copies two derived flags into static fields of
 * BaseActivity. Most single-key setters put one value and then call setLoginInfo with loginJson
 * itself, so the saved copy follows memory; a few setters change memory only. Getters guard with
 * has(), swallow JSONException and fall back to a default chosen per key. Warehouse permissions
 * are kept in a separate in-memory map filled from a server response.
 */
package com.welsavel.qsm.app.core.bean;

import android.content.SharedPreferences;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.login.SelectTradeActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginInfo {
	/**
	 * Key read by getTradeId and written by setTradeId; the value is stored and read as an int.
	 */
	public final static String PARAM_TRADE_ID = "TradeCode";
	/**
	 * Also listed in ConfigVlaueIsNotBOOL, so setConfigData stores the server's value for this
	 * code as a raw string and the getter compares it against "1" and "0".
	 */
	private static String PARAM_IsFirstLogin_ForCloudServer = "IsFirstLogin_ForCloudServer";
    /**
     * Same text as the literal key that getLoginFlag and setLoginFlag use.
     */
    public final static String PARAM_LOGIN_FLAG = "login_flag";
    /**
     * Used twice by getIsShowAD: as the key inside loginJson and as the SharedPreferences key that
     * mirrors the result.
     */
    public static String PARAM_IsShowAD = "IsShowAD";

	/**
	 * Created on the first getInstances call. Nothing in this class resets it; clean and
	 * setLoginInfoEmpty replace only loginJson.
	 */
	private static UserLoginInfo instance;
	/**
	 * Single backing store for every accessor. It is public and is reassigned by setLoginInfo,
	 * clean and setLoginInfoEmpty, so a caller that kept the old reference keeps reading the old
	 * object after those calls.
	 */
	public JSONObject loginJson = new JSONObject();
  
	
	/**
	 * Private so the class can only be reached through getInstances.
	 */
	private UserLoginInfo() {
	}
	
	/**
	 * Lazy creation with no locking: the first call builds the instance and every later call
	 * returns that same object.
	 */
	public static UserLoginInfo getInstances() {
		if (instance == null) {
			instance = new UserLoginInfo();
		}
		return instance;
	}

	/**
	 * A session counts as empty when getUserId yields "", which happens when UserId is missing or
	 * unreadable. Other keys in loginJson do not matter.
	 */
	public boolean isEmpty() {
		if (StringUtil.isStringEmpty(getUserId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 登录信息 java -> Server
	 * 
	 * @return 登录信息
	 */
	public JSONObject getLoginData() {
		// Writes into loginJson in place and returns that same object, not a copy. The added keys
		// stay in memory but are not saved until some later call persists loginJson.
		try {
			loginJson.put("YYAppType", "2");
			// Taken from the static LoginActivity.login_flag at the moment of the call: true
			// becomes 1, false becomes 0.
			loginJson.put("LoginFlag", LoginActivity.login_flag ? 1 : 0); // 是否是登录调用的
			
			// IsZHSM is always written, as 1 or 0, so a stale value from an earlier call is
			// overwritten.
			if (BusiUtil.isZHSMApp()) {
				loginJson.put("IsZHSM", 1);
			}else{
				loginJson.put("IsZHSM", 0);
			}
			
			//查找CustomizedReport打印缓存的keyname
			Iterator<String> it = loginJson.keys();
			
			// Matching keys are collected first and removed afterwards. Removing from loginJson
			// while its key iterator is still being walked would change the map under that
			// iterator.
			List<String> deleteList = new LinkedList<String>();
	        while(it.hasNext()){//遍历JSONObject
	            String key = it.next();       
	               
	            // A substring match, so a key such as "CustomizedReport_12" or
	            // "OldCustomizedReportKey" is dropped along with the plain one.
	            if(key.contains("CustomizedReport")){
	            	deleteList.add(key);
	            }
	        }
			
			int length = deleteList.size();
			//清除CustomizedReport打印缓存
			for(int i=0; i<length; i++){
				loginJson.remove(deleteList.get(i));
			}
		} catch (JSONException e) {
			// If a put fails, the remaining steps are skipped and loginJson is still returned in
			// whatever state it reached.
			e.printStackTrace();
		}
        return loginJson;
	}

	public void clean() {
		// Both saved snapshots are removed, each with its own synchronous commit. Then loginJson
		// is replaced by an empty object. The singleton, warehousePermMap and the static fields
		// are left as they are.
		SharedPreferences pref = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, 0);
		pref.edit().remove("LastLoginInfo").commit();
		pref.edit().remove("LastLocalLoginInfo").commit();
		loginJson = new JSONObject();
	}
	
	/**
	 * The given object becomes loginJson by reference; it is not copied. apply() writes
	 * asynchronously. Setters in this class call this with loginJson itself, which simply saves
	 * the current state again.
	 */
	public void setLoginInfo(JSONObject json) {
		BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit()
				.putString("LastLoginInfo", json.toString()).apply();
		loginJson = json;
		
		// Must come after loginJson is replaced, because the flags are read back from the new
		// object.
		syncBaseActivityFlags();
	}
	
	/**
	 * Each array element carries ConfigCode and ConfigValue, and some carry TaxRate. The value is
	 * stored under its code with a type chosen by the code. A set of switches is tracked so that
	 * any switch the server did not send is given a default after the loop.
	 */
	public void setConfigData(JSONArray jsonArr) {
		// These locals record that a code was present in the array, whatever its value. They do
		// not mean the feature is on; they only decide whether a default is written later.
		boolean isOpenCostSharing = false;
		boolean isCostSharingWhiteList = false;
		boolean isOpenBillGift = false;
		boolean isBillGiftWhiteList = false;
		boolean isOpenQuickSale = false;
		boolean isQuickSaleWhiteList = false;
		boolean isOpenRoyalty = false;
		boolean isRoyaltyWhiteList = false;
		
		//RFM分析
		boolean isOpenClientRFMAnalysis = false;
		boolean isRFMWhiteList = false;
		
		boolean isOpenCloudPrint_POS = false;
		boolean isOpenCloudPrint_Temp = false;
		
		boolean isOpenBFPay = false;
		boolean isOpenQPB = false;
		
		boolean isOpenOnlineProductClass = false;
		
		boolean isClientVisitDistance = false;
		boolean isClientVisitNeedPhoto = false;
		boolean isClientVisitPhotoType = false;
		
		boolean isOpenMultiProperty = false;
		boolean isOpenClothing = false;
		boolean isOpenHousehold = false;
		boolean isOpenHardware = false;
		boolean isBasicVersion = false;
		boolean isPublicShop = false;
		
		boolean isQuickSaleExpire = false;
		boolean isBillGiftExpire = false;
		boolean isRoyaltyExpire = false;
		boolean isPublicShopExpire = false;
		
		// Each element has its own try block. An element missing ConfigCode or ConfigValue, or a
		// rate code missing TaxRate, is skipped and the loop goes on. ConfigValue is read before
		// the branch, so even rate codes need it.
		for (int i = 0; i < jsonArr.length(); i++) {
			try {
				JSONObject jsonData = jsonArr.getJSONObject(i);
				String configCode = jsonData.getString("ConfigCode");
				
				String taxRate = "";
				String configValue = jsonData.getString("ConfigValue");
				
				// These six codes keep the TaxRate field as text instead of ConfigValue, for
				// example {ConfigCode:"ClientFirstPFRate", TaxRate:"90"} stores "90". getDouble
				// parses that text later.
				if ("ClientFirstPFRate".equals(configCode)) {
					taxRate = jsonData.getString("TaxRate");
					loginJson.put(configCode, taxRate);
				}else if ("ClientSecondPFRate".equals(configCode)) {
					taxRate = jsonData.getString("TaxRate");
					loginJson.put(configCode, taxRate);
				}else if ("ClientThirdPFRate".equals(configCode)) {
					taxRate = jsonData.getString("TaxRate");
					loginJson.put(configCode, taxRate);
				} else if ("RFMLastSaleDate".equals(configCode)) {
					taxRate = jsonData.getString("TaxRate");
					loginJson.put(configCode, taxRate);
				} else if ("RFMSaleRate".equals(configCode)) {
					taxRate = jsonData.getString("TaxRate");
					loginJson.put(configCode, taxRate);
				} else if ("RFMAvgSaleAmt".equals(configCode)) {
					taxRate = jsonData.getString("TaxRate");
					loginJson.put(configCode, taxRate);
				}else if (ConfigVlaueIsNotBOOL(configCode)) {
					loginJson.put(configCode, configValue);
				} else if ("1".equals(configValue)) {
					loginJson.put(configCode, true);
				} else if ("0".equals(configValue)) {
					loginJson.put(configCode, false);
				} else {
					loginJson.put(configCode, configValue);
				}

				//产品配置-开启多属性（综合超市）
				if (configCode.equals("IsOpenMultiProperty")) {
					isOpenMultiProperty = true;
				}
				
				//产品配置-开启多属性（服装版）
				if (configCode.equals("IsOpenClothing")) {
					isOpenClothing = true;
				}
				
				//产品配置-开启多属性（居家版）
				if (configCode.equals("IsOpenHousehold")) {
					isOpenHousehold = true;
				}
				
				//产品配置-开启多属性（五金版）
				if (configCode.equals("IsOpenHardware")) {
					isOpenHardware = true;
				}
        
	// Presence of IsBasicVersion, defaulted to false after the loop when absent.
	if (configCode.equals("IsBasicVersion")) {
					isBasicVersion = true;
				}
        
        if (configCode.equals("IsOpenPublicShop")) {
					isPublicShop = true;
				}
        
				//成本分摊 是否开启、是否白名单
				if (configCode.equals("IsOpenCostSharing")) {
					isOpenCostSharing = true;
				}
				if (configCode.equals("IsCostSharingWhiteList")) {
					isCostSharingWhiteList = true;
				}
				//单据赠品 是否开启、是否过期、是否白名单
				if (configCode.equals("IsOpenBillGift")) {
					isOpenBillGift = true;
				}
				//快速开单 是否开启、是否过期、是否白名单
				if (configCode.equals("IsOpenQuickSale")) {
					isOpenQuickSale = true;
				}
				if (configCode.equals("IsBillGiftWhiteList")) {
					isBillGiftWhiteList = true;
				}
				if (configCode.equals("IsQuickSaleWhiteList")) {
					isQuickSaleWhiteList = true;
				}
				 
				if (configCode.equals("IsRoyaltyWhiteList")) {
					isRoyaltyWhiteList = true;
				}

				if (configCode.equals("IsOpenRoyalty")) {
					isOpenRoyalty = true;
				}
				//RFM分析
				if (configCode.equals("IsRFMWhiteList")) {
					isRFMWhiteList = true;
				}
				if (configCode.equals("IsOpenClientRFMAnalysis")) {
					isOpenClientRFMAnalysis = true;
				}
				// Expiry codes are tracked the same way, so a missing expiry code resets to false
				// after the loop.
				if (configCode.equals("RoyaltyIsExpire")) {
					isRoyaltyExpire = true;
				}
				
				if (configCode.equals("BillGiftIsExpire")) {
					isBillGiftExpire = true;
				}
				if (configCode.equals("QuickSaleIsExpire")) {
					isQuickSaleExpire = true;
				}
				if(configCode.equals("IsOpenCloudPrint_POS")){
					isOpenCloudPrint_POS = true;
				}
				if(configCode.equals("IsOpenCloudPrint_Temp")){
					isOpenCloudPrint_Temp = true;
				}
				
				if(configCode.equals("IsOpenBFPay")){
					isOpenBFPay = true;
				}
				if(configCode.equals("IsOpenQPB")){
					isOpenQPB = true;
				}
				
				if(configCode.equals("IsOpenOnlineProductClass")){
					isOpenOnlineProductClass = true;
				}
				
				
				// The three client-visit codes have non-boolean defaults. Two of them are also on
				// the raw-value list, so a server-sent "1" stays a string.
				if (configCode.equals("ClientVisitDistance")) {
					isClientVisitDistance = true;
				}
				if (configCode.equals("ClientVisitNeedPhoto")) {
					isClientVisitNeedPhoto = true;
				}
				if (configCode.equals("ClientVisitPhotoType")) {
					isClientVisitPhotoType = true;
				}
				
				// The switch itself was already stored by the branch above. This step also copies
				// TaxRate into SaleTaxRate when present, which getSaleTaxRate reads with
				// getDouble.
				if (configCode.equals("IsOpenSaleTaxRate")) {
					if(jsonData. has("TaxRate")){
					taxRate = jsonData.getString("TaxRate");
					loginJson.put("SaleTaxRate", taxRate);
					}
				} else if (configCode.equals("IsOpenBuyTaxRate")) {
					if(jsonData. has("TaxRate")){
					taxRate = jsonData.getString("TaxRate");
					loginJson.put("BuyTaxRate", taxRate);
					}
				}
				
				if(configCode.equals("PublicShopIsExpire")){
					isPublicShopExpire = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Defaults for switches missing from this array. They overwrite any value left from an
		// earlier call, so a feature that was on and is no longer sent reads as off afterwards.
		try {
			//未下发的配置项写入缺省值
			if (!isOpenBillGift) {
				loginJson.put("IsOpenBillGift", false);
			}
			if (!isOpenQuickSale) {
				loginJson.put("IsOpenQuickSale", false);
			}
			if (!isOpenCostSharing) {
				loginJson.put("IsOpenCostSharing", false);
			}
			if (!isCostSharingWhiteList) {
				loginJson.put("IsCostSharingWhiteList", false);
			}
			if (!isBillGiftWhiteList) {
				loginJson.put("IsBillGiftWhiteList", false);
			}
			if (!isBillGiftExpire) {
				loginJson.put("BillGiftIsExpire", false);
			}
			if (!isQuickSaleWhiteList) {
				loginJson.put("IsQuickSaleWhiteList", false);
			}
			if (!isQuickSaleExpire) {
				loginJson.put("QuickSaleIsExpire", false);
			}
			if (!isRoyaltyWhiteList) {
				loginJson.put("IsRoyaltyWhiteList", false);
			}
			if (!isOpenRoyalty) {
				loginJson.put("IsOpenRoyalty", false);
			}
			if (!isRoyaltyExpire) {
				loginJson.put("RoyaltyIsExpire", false);
			}
			if (!isRFMWhiteList) {
				// The two RFM defaults are the string "0", not false. Their getters use getInt,
				// which coerces "0" to 0 but would throw on a boolean.
				loginJson.put("IsRFMWhiteList", "0");
			}
			if (!isOpenClientRFMAnalysis) {
				loginJson.put("IsOpenClientRFMAnalysis", "0");
			}
			
			if(!isOpenCloudPrint_POS){ // 云打印（开关缺省值-关闭）
				loginJson.put("IsOpenCloudPrint_POS", false);
			}
			if(!isOpenCloudPrint_Temp){ // 云打印（开关缺省值-关闭）
				loginJson.put("IsOpenCloudPrint_Temp", false);
			}
			
			if(!isOpenBFPay){ // 秒付（开关缺省值-关闭）
				loginJson.put("IsOpenBFPay", false);
			}
			
			if(!isOpenQPB){ // 抢购宝（开关缺省值-关闭）
				loginJson.put("IsOpenQPB", false);
			}
			
			if(!isOpenOnlineProductClass){ 
				loginJson.put("IsOpenOnlineProductClass", false);
			}

			
			
			// Non-boolean defaults: distance 1, need-photo 0 and photo type "2". These are kept as
			// written; no meaning is attached to them here.
			if (!isClientVisitDistance) {
				loginJson.put("ClientVisitDistance", 1);
			}
			if (!isClientVisitNeedPhoto) {
				loginJson.put("ClientVisitNeedPhoto", 0);
			}
			if (!isClientVisitPhotoType) {
				loginJson.put("ClientVisitPhotoType", "2");
			}
			if (!isOpenMultiProperty) {
				loginJson.put("IsOpenMultiProperty", false);
			}
			if (!isOpenClothing) {
				loginJson.put("IsOpenClothing", false);
			}
			if (!isOpenHousehold) {
				loginJson.put("IsOpenHousehold", false);
			}
			if (!isOpenHardware) {
				loginJson.put("IsOpenHardware", false);
			}
      if (!isBasicVersion) {
				loginJson.put("IsBasicVersion", false);
			}
      if (!isPublicShop) {
				loginJson.put("IsOpenPublicShop", false);
			}
      if (!isPublicShopExpire) {
				loginJson.put("PublicShopIsExpire", false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// One save of the fully merged object after all puts, followed by the static-flag refresh.
		BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit()
				.putString("LastLoginInfo", loginJson.toString()).apply();
		
		syncBaseActivityFlags();
	}

	/**
	 * Answers true for codes whose values setConfigData must keep as raw strings instead of
	 * mapping "1"/"0" to booleans. The match is exact and case-sensitive; a null code returns
	 * false because equals(null) is false.
	 */
	public boolean ConfigVlaueIsNotBOOL(String configCode) {
		//排除以下几个ConfigCode的VALUE赋值
		if (("RFMLastSaleDate").equals(configCode)
				|| ("RFMLastSaleDate").equals(configCode) 
				|| ("IsRFMWhiteList").equals(configCode) 
				|| ("IsReceiveNewMessage").equals(configCode) 
				|| ("IsReceiveWIO").equals(configCode) 
				|| ("IsReceiveOrderDeliver").equals(configCode)
				|| ("NotReceiveNight").equals(configCode)
				|| ("IsReceiveOrderDeliver").equals(configCode) 
				|| ("MemberType").equals(configCode)
				|| ("RankValue").equals(configCode) 
				|| ("IndustryId").equals(configCode) 
				|| ("SOBState").equals(configCode)
				|| ("OddProcess").equals(configCode)
				|| ("CountDecimalDigits").equals(configCode)
				|| ("PriceDecimalDigits").equals(configCode) 
				|| ("CommonUnitNumber").equals(configCode)
				|| ("IsOpenClientRFMAnalysis").equals(configCode) 
				|| ("RFMAvgSaleAmt").equals(configCode) 
				|| ("IsOpenClientRFMAnalysis").equals(configCode)
				|| ("IsOpenMutiPropertyMerge").equals(configCode)
				|| ("QuickSaleEndDate").equals(configCode) 
				|| ("ClientVisitDistance").equals(configCode)
				|| ("ClientVisitNeedPhoto").equals(configCode) 
				|| ("QuickSaleEndDate").equals(configCode)
				|| ("IsPrintBigText").equals(configCode) 
				|| ("IsNotAllowBillForLowerSalePrice").equals(configCode)
				|| ("IsOpenBarcodeScale").equals(configCode)
				|| ("IsOpenCloudServer").equals(configCode)
				|| ("IsFirstLogin_ForCloudServer").equals(configCode)
				|| ("CloudServerEndDate").equals(configCode)
				|| ("CloudServerIsExpire").equals(configCode)
				|| ("ClientVisitPhotoType").equals(configCode)) {
			return true;
		}
		return false;
	}

	//写入权限数据
	public void setPermData(JSONObject json) {
		// Shallow merge: every top-level key of json overwrites the same key in loginJson, and
		// nested arrays or objects are stored as given. A key that fails is skipped and the rest
		// still merge.
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				loginJson.put(key, json.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Saved once after the merge, then the static flags are refreshed the same way
		// setLoginInfo does.
		BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, 0).edit()
				.putString("LastLoginInfo", loginJson.toString()).apply();
		
		syncBaseActivityFlags();
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public String getHomeADImageURL() {
		String imageUrl = "";
		try {
			if (loginJson.has(PARAM_HomeADImageURL)) {
				imageUrl = loginJson.getString(PARAM_HomeADImageURL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}
	
	/**
	 * getInt also accepts numeric text, so "5" yields 5. Non-numeric text throws, which is caught
	 * and leaves 0.
	 */
	public int getNowBillCount() {
		int imageUrl = 0;
		try {
			if (loginJson.has(PARAM_NowBillCount)) {
				imageUrl = loginJson.getInt(PARAM_NowBillCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}
	
	/**
	 * Same int handling as getNowBillCount, for the monthly count.
	 */
	public int getNowMonthBillCount() {
		int imageUrl = 0;
		try {
			if (loginJson.has(PARAM_MonthBillCount)) {
				imageUrl = loginJson.getInt(PARAM_MonthBillCount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * A missing or empty stored value is replaced by a fixed fallback address, so this never
	 * returns "".
	 */
	public String getOnlineServiceUrl() {
		String OnlineServiceUrl = "";
		try {
			if (loginJson.has(PARAM_OnlineServiceUrl)) {
				OnlineServiceUrl = loginJson.getString(PARAM_OnlineServiceUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (StringUtil.isStringEmpty(OnlineServiceUrl)) {
			OnlineServiceUrl = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
		}
		
		return OnlineServiceUrl;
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
	 * 获取在线客服地址
	 * @param isQQ true:未配置时返回QQ客服地址
	 * @return
	 */
	public String getOnlineServiceUrl(boolean isQQ) {
		String OnlineServiceUrl = "";
		try {
			if (loginJson.has(PARAM_OnlineServiceUrl)) {
				OnlineServiceUrl = loginJson.getString(PARAM_OnlineServiceUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (isQQ && StringUtil.isStringEmpty(OnlineServiceUrl)) {
			OnlineServiceUrl = "https://url.cn/SHORT_LINK_ID?_type=wpa&qidian=true";
		}
		
		return OnlineServiceUrl;
	}
	
	/**
	 * Put and then setLoginInfo(loginJson): the whole object is saved again and the static flags
	 * refreshed. Most setters below follow this shape.
	 */
	public void setHomeADImageURL(String HomeADImageURL) {
		try {
			loginJson.put(PARAM_HomeADImageURL, HomeADImageURL);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stored as a string, matching how setConfigData keeps this code, since it is on the raw-value
	 * list.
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
	
	/**
	 * Stored as a real boolean, so getIsOpenMultiProperty takes its getBoolean path for this
	 * value.
	 */
	public void setIsOpenMultiProperty(boolean IsOpenMultiProperty){
		try {
			loginJson.put(PARAM_IsOpenMultiProperty, IsOpenMultiProperty);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	public void setIsSupportCustomField(String IsSupportCustomField){
		try {
			loginJson.put(PARAM_IsSupportCustomField, IsSupportCustomField);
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
	
	//获取SettingStr
	public String getSettingStrFromRedis() {
		String settingStrFromRedis = "";
		try {
			if (loginJson.has(PARAM_SettingStrFromRedis)) {
				settingStrFromRedis = loginJson.getString(PARAM_SettingStrFromRedis);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return settingStrFromRedis;
	}
  
  //基础版权限（PARAM_IsBasicVersion）
	public boolean getIsBasicVersion() {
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
	 * Same three-way reading as getIsBasicVersion. The server keeps this code as a raw string, so
	 * "1"/"0" is the usual case.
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
	 * Only "1" and "0" are recognised. A stored boolean, which reads back as "true" or "false",
	 * falls through and returns false.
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
	
	
	/**
	 * Same "1"/"0"-only reading; any other value, including a missing key, gives false.
	 */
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
	
	/**
	 * Returns "" when the key is absent.
	 */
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
	 * Defaults to true, both when the key is missing and when the value is neither "1" nor "0".
	 */
	public boolean getIsFirstLogin_ForCloudServer(){
		boolean bResult = true;
		try {
			if (loginJson.has(PARAM_IsFirstLogin_ForCloudServer)) {
				if ("1".equals(loginJson.getString(PARAM_IsFirstLogin_ForCloudServer))) {
					return true;
				} else if ("0".equals(loginJson.getString(PARAM_IsFirstLogin_ForCloudServer))) {
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * Stores an int and does not call setLoginInfo, so the change stays in memory until some later
	 * call saves loginJson. The getter then reads 1 as "1" and returns true.
	 */
	public void setIsFirstLogin_ForCloudServer(int isFirstLogin_ForCloudServer){
		try {
			loginJson.put(PARAM_IsFirstLogin_ForCloudServer, isFirstLogin_ForCloudServer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Defaults to true when the key is missing; a non-boolean value throws and keeps true.
	 */
	public boolean getIsShowOrderMenu(){
		boolean bResult = true;
		try {
			if (loginJson.has("MobileShowOrderMenu")) {
				bResult = loginJson.getBoolean("MobileShowOrderMenu");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}
  
  /**
   * Compared as an int, so 1 and "1" both count as true; anything else, including true, gives
   * false.
   */
  public boolean getIsDZChannelClient() {
		boolean isDZChannelClient = false;
		try {
			if (loginJson.has(PARAM_IsDZChannelClient)) {
				if (1 == loginJson.getInt(PARAM_IsDZChannelClient)) {
					isDZChannelClient = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isDZChannelClient;
	}
  
  /**
   * Accepts "1" or "true", which covers an int 1, the string "1" and a stored boolean true.
   */
  public boolean getIsPrintTemplateEncrypt() {
		boolean isPrintTemplateEncrypt = false;
		try {
			if (loginJson.has(PARAM_IsPrintTemplateEncrypt)) {
				if ("1".equals(loginJson.getString(PARAM_IsPrintTemplateEncrypt)) 
						|| "true".equals(loginJson.getString(PARAM_IsPrintTemplateEncrypt))) {
					isPrintTemplateEncrypt = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isPrintTemplateEncrypt;
	}
  
  /**
   * Stored as a boolean and saved; getIsBasicVersion reads it through its getBoolean branch.
   */
  public void setIsBasicVersion(boolean bl){
		try {
			loginJson.put(PARAM_IsBasicVersion, bl);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
  
  //公众号商城权限（PARAM_IsOpenPublicShop）
	public boolean getIsOpenPublicShop() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsOpenPublicShop)) {
				bResult = loginJson.getBoolean(PARAM_IsOpenPublicShop);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bResult;
	}
  
  /**
   * Same boolean reading; setConfigData writes false when the server omits PublicShopIsExpire.
   */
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

	/**
	 * Stored as given and saved; read back by getSettingStrFromRedis.
	 */
	public void setSettingStrFromRedis(String setSettingStr) {
		try {
			loginJson.put(PARAM_SettingStrFromRedis, setSettingStr);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Returns "" when absent.
     */
    public String getHomeADURL(){
    	String url = "";
		try {
			if(loginJson.has(PARAM_HomeADURL)){
				url = loginJson.getString(PARAM_HomeADURL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return  url;
    }
    
    public void setHomeADURL(String url){
    	try {
			loginJson.put(PARAM_HomeADURL, url);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Copies two derived values into BaseActivity statics: isOpenSn from getIsOpenSN, which is
	 * forced false for product type 3, and IsOpenIO as 1 or 0. Reading through getInstances
	 * reaches this same object.
	 */
	private void syncBaseActivityFlags() {
		BaseActivity.isOpenSn = UserLoginInfo.getInstances().getIsOpenSN();
		BaseActivity.IsOpenIO = UserLoginInfo.getInstances().getIsOpenIO() ? 1 : 0;
	}
    
	/**
	 * Memory only: unlike clean, the saved "LastLoginInfo" snapshot stays in SharedPreferences.
	 */
	public void setLoginInfoEmpty() {
		loginJson = new JSONObject();
	}

	
	
	 /**
	  * Used instead of loginJson when LoginActivity.IsCanEditData is false, by
	  * getIsOpenAccountPeriod, getIsOpenMultiWarehouse and getIsOpenWriteOff. Nothing in this
	  * class assigns these three.
	  */
	 public static boolean IsOpenAccountPeriodForSob;
	 public static boolean IsOpenMultiWarehouse;
	 public static boolean IsOpenWriteOffForSob;
	 /**
	  * JSON key names for loginJson. Some are final and some are plain statics, but nothing in
	  * this class reassigns any of them.
	  */
	 public static final String PARAM_UserId = "UserId";
	 public static final String PARAM_UserPassword = "UserPassword";
	 public static final String PARAM_UserLoginName = "UserLoginName";
	 public static final String PARAM_BranchId = "BranchId";
	 public static final String PARAM_ContactId = "ContactId";
	 public static final String PARAM_ContactCode = "ContactCode";
	 public static final String PARAM_SOBId = "SOBId";
	 public static final String PARAM_BranchName = "BranchName";
	 public static final String PARAM_Address = "Address";
	 public static final String PARAM_CountDecimalDigits = "CountDecimalDigits";
	 public static final String PARAM_PriceDecimalDigits = "PriceDecimalDigits";
	 public static final String PARAM_CommonUnitNumber = "CommonUnitNumber";
	 public static final String PARAM_SobState = "SOBState";
	 public static final String PARAM_MerchantId = "MerchantId";
	 public static final String PARAM_UserName = "UserName";
	 public static String PARAM_NickName = "NickName";
	 public static final String PARAM_ContactName = "ContactName";
	 public static final String PARAM_ContactLogo = "ContactLogo";
	 public static final String PARAM_BusiTel1 = "BusiTel1";
	 public static final String PARAM_DeadLineDate = "DeadLineDateStr";
	 public static final String PARAM_LoginTime = "LoginTime";
	 public static final String PARAM_RegisterTime = "StartTime";
	 public static String PARAM_UserPerm = "UserRes";
	 public final static String PARAM_Token = "Token";
	 public final static String PARAM_DefaultWarehouseId = "DefaultWarehouseId";
	 public static final String PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT = "IsOpenSaleDetailDiscount";
	 public static final String PARAM_IsOpenSaleTaxRate = "IsOpenSaleTaxRate";
	 public static final String PARAM_IsOpenWriteOff = "IsOpenWriteOff";
	 public static final String PARAM_SaleTaxRate = "SaleTaxRate";
	 public static final String PARAM_IsOpenBuyTaxRate = "IsOpenBuyTaxRate";
	 public static final String PARAM_BuyTaxRate = "BuyTaxRate";
	 /**
	  * The three rank-rate constants map to the same keys setConfigData fills from TaxRate and
	  * that getClientPFRates reads.
	  */
	 public static final String PARAM_ClientRankRate1 = "ClientFirstPFRate";
	 public static final String PARAM_ClientRankRate2 = "ClientSecondPFRate";
	 public static final String PARAM_ClientRankRate3 = "ClientThirdPFRate";
	 public static final String PARAM_ClientPointsRule = "ClientPointsRule";
	 public static final String PARAM_IsCompanyWeChatEmp = "IsCompanyWeChatEmp"; // 是否企业微信员工
	 public static final String PARAM_AllowEmpCount = "AllowEmpCount";  //允许员工数
	 public static String PARAM_NotReceiveNight = "NotReceiveNight";//是否关闭夜间推送
	 public static final String PARAM_AutoCompleteSaleReceiveAmt = "AutoCompleteSaleReceAmt";//自动完成销售单和收款单
	 public static final String PARAM_AutoCompleteBuyReceiveAmt = "AutoCompleteBuyPayAmt";//自动完成采购单和付款单
	 public static final String PARAM_IsCheckSalePrice = "IsCheckSalePrice";
	 public static final String PARAM_ODD_PROCESS = "OddProcess";
	 public static final String PARAM_IsNotAllowBillForLowerSalePrice = "IsNotAllowBillForLowerSalePrice";//是否不允许单据中录入低于商品基础信息里标准售价的售价
	 /**
	  * The constant's name differs from its key text: it maps to "IsOpenProductNum".
	  */
	 public static final String PARAM_IsOpenSN = "IsOpenProductNum";//是否开启序列号
	 public static final String PARAM_IsAllowNegativeInventory = "IsAllowNegativeInventory";//是否允许负库存销售
	 public static String PARAM_IsOpenMultiWarehouse = "IsOpenMultipleWarehouse";// 是否开启了多仓库版本
	 public static final String PARAM_IsOpenIntelligentSelectWarehouse = "IsOpenIntelligentSelectWarehouse";//是否开启智能选择仓库
	 public static  String PARAM_IsOpenQPB = "IsOpenQPB";
	 public static final String PARAM_IsOpenIO = "IsOpenIO";
	 public static final String PARAM_IsOpenAccountPeriod = "IsOpenAccountPeriod";
	 public static final String PARAM_IsOpenClientPoints = "IsOpenClientPoints";//是否开启会员积分
	 public static final String PARAM_IsShareCustomer = "IsShareCustomer";	// 是否共享客户
	 public static final String PARAM_IsShareSupplier = "IsShareSupplier";	// 是否共享供应商
	 public static final String PARAM_IsQuickPrintForMobile = "IsQuickPrintForMobile";	// 是否快速打印
	 public static final String PARAM_IsInWhiteList = "IsInWhiteList";
	 public static final String PARAM_IsActive = "IsActive";
	 /**
	  * Maps to "IsOpenClientRankPrice", the same key isOpenClientRankPrice reads literally.
	  */
	 public static String PARAM_IsOpenCustomLevel = "IsOpenClientRankPrice";	// 是否开启会员等级
	 public static String PARAM_RankValue = "RankValue";
	 public static String PARAM_MemberType = "MemberType";
	 /**
	  * Written by setRedLargeAmt and read by getRedPacketAmt.
	  */
	 public static String PARAM_RedPacketMaxRate = "RedPacketMaxRate";	// 额度
	 public static String PARAM_RedPacketSupportAccountId = "RedPacketSupportAccountId";	// 类型
	 /**
	  * Read by getIsOpenRedPacket, which treats only "1" as on.
	  */
	 public static String PARAM_IsOpenRedPacket = "IsOpenBillRedPacket";	// 是否开启单据红包
	 public static String PARAM_IsDeadLine = "IsDeadLine";
	 public static String PARAM_IsAdmin = "IsAdmin";
	 public static String PARAM_PermFlag = "PermFlag";
	 public static String PARAM_IsPay = "IsPay";
	 public static String PARAM_IsSysBranch = "IsSysBranch";
	 public static String PARAM_IsWriteLog = "IsWriteLog";
	 public static String PARAM_IsFirstLogin = "IsFirstLogin";
	 public static String PARAM_IsPrintEnglishSetting = "IsPrintEnglishSetting";
	 public static String PARAM_IsPrintEnglishA4Setting = "IsPrintEnglishA4Setting";
	 public static String PARAM_IsPrintRussianSetting = "IsPrintRussianSetting";
	 public static String PARAM_OpenDate = "OpenDate";
	 public static String PARAM_ShowOnlineOrder = "ShowOnlineOrder";
	 /**
	  * Private keys from here on are used only by this class's own accessors.
	  */
	 private static String PARAM_NowBillCount = "NowBillCount";
	 private static String PARAM_MonthBillCount = "MonthBillCount";
	 public static String PARAM_Note = "Note"; 
	 public static String PARAM_ServiceNumber = "ServiceNumber"; 
	 public static String PARAM_KFTel = "KFTel"; 
	 public static String PARAM_IsReceiveNewMessage = "IsReceiveNewMessage"; 
	 public static String PARAM_IsReceiveWIO = "IsReceiveWIO"; 
	 public static String PARAM_IsReceiveOrderDeliver = "IsReceiveOrderDeliver";
	 public static String PARAM_IsReceiveOrderAudit = "IsReceiveOrderAudit";
	 private static String PARAM_HomeADImageURL = "HomeADImageURL";
	 private static String PARAM_OnlineServiceUrl = "OnlineServiceUrl";
	 private static String PARAM_IsOpenCostSharing = "IsOpenCostSharing";
	 private static String PARAM_IsCostSharingWhiteList = "IsCostSharingWhiteList";
	 private static String PARAM_CostSharingIsExpire = "CostSharingIsExpire";
	 private static String PARAM_IsOpenBillGift = "IsOpenBillGift";
	 private static String PARAM_IsBillGiftWhiteList = "IsBillGiftWhiteList";
	 private static String PARAM_BillGiftIsExpire = "BillGiftIsExpire";
	 private static String PARAM_IsOpenQuickSale = "IsOpenQuickSale";
	 private static String PARAM_IsOpenRoyalty = "IsOpenRoyalty";
	 private static String PARAM_IsRoyaltyWhiteList = "IsRoyaltyWhiteList";
	 private static String PARAM_RoyaltyIsExpire = "RoyaltyIsExpire";
	 private static String PARAM_IsOpenClientRFMAnalysis = "IsOpenClientRFMAnalysis";//RFM分析
	 private static String PARAM_IsRFMWhiteList = "IsRFMWhiteList";
	 public static String PARAM_VersionEn = "VersionEn";
	 private static String PARAM_SettingStrFromRedis = "SettingStrFromRedis";
	 private static String PARAM_IsDZChannelClient = "IsDZChannelClient";
	 private static String PARAM_IsPrintTemplateEncrypt = "IsPrintTemplateEncrypt";
	 private static String PARAM_IsBasicVersion = "IsBasicVersion";
	 private static String PARAM_HomeADURL = "HomeADURL";
	 private static String PARAM_UserHasWarehousePerm = "UserHasWarehousePerm";
	 private static String PARAM_IsOpenCloudPrint_POS = "IsOpenCloudPrint_POS";
	 private static String PARAM_IsOpenCloudPrint_Temp = "IsOpenCloudPrint_Temp";
	 private static String PARAM_IsOpenOnlineProductClass = "IsOpenOnlineProductClass";
	 
	 private static String PARAM_IsOpenMutiPropertyMerge = "IsOpenMutiPropertyMerge";
	 private static String PARAM_IsOpenAppMall = "IsOpenAppMall";
	 private static String PARAM_AppletOriginalId = "AppletOriginalId";//指商家小程序的原始ID
	 private static String PARAM_IsOpenClothing = "IsOpenClothing";//服装版权限（PARAM_IsOpenClothing）
	 private static String PARAM_IsOpenHousehold = "IsOpenHousehold";//居家版权限（PARAM_IsOpenHousehold）
	 private static String PARAM_IsOpenHardware = "IsOpenHardware";//五金版权限（PARAM_IsOpenHardware）
	private static String PARAM_IsOpenPublicShop = "IsOpenPublicShop";//公众号商城权限（PARAM_IsOpenPublicShop）
	 private static String PARAM_PublicShopIsExpire = "PublicShopIsExpire";//公众号商城是否过期
	 private static String PARAM_PublicShopEndDate = "PublicShopEndDate";//公众号商城过期时间
	 private static String PARAM_ClientVisitDistance = "ClientVisitDistance";
	 private static String PARAM_ClientVisitNeedPhoto = "ClientVisitNeedPhoto";
	 private static String PARAM_ClientVisitPhotoType = "ClientVisitPhotoType";//拜访商户需要拍照的类型
	 
	 private static String PARAM_IsOpenMultiProperty = "IsOpenMultiProperty";//多属性商品
	 private static String PARAM_IsSupportCustomField = "IsSupportCustomField";//自定义字段
	 
	 private static String PARAM_IsChannelClient = "IsChannelClient";
	 private static String PARAM_ChannelPhone = "ChannelPhone";
	 private static String PARAM_IsOpenCloudServer = "IsOpenCloudServer";
	 private static String PARAM_CloudServerEndDate = "CloudServerEndDate";
	 private static String PARAM_CloudServerIsExpire = "CloudServerIsExpire";
	 
	 
	/**
	 * Returns null, not an empty array, when the key is missing; callers must check for null.
	 */
	public JSONArray getLoginUserPerm() {
		JSONArray jsonArr = null;
		try {
			if (loginJson.has(PARAM_UserPerm)) {
				jsonArr = loginJson.getJSONArray(PARAM_UserPerm);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArr;
	}

	/**
	 * Also returns null when absent, unlike most string getters, which return "".
	 */
	public String getRegisterTime() {
		String nowTime = null;
		try {
			if (loginJson.has(PARAM_RegisterTime)) {
				nowTime = loginJson.getString(PARAM_RegisterTime);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nowTime;
	}
  
    
    /**
     * Returns "" when absent.
     */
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
    
    /**
     * Boolean or "true"/"false" text; anything else or a missing key gives false.
     */
    public boolean getOpenWXPay(){
    	boolean isOpen = false;
    	try {
			if(loginJson.has("IsWXpay")){
				isOpen = loginJson.getBoolean("IsWXpay");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }
    
    /**
     * setConfigData writes false here when the server omits the code.
     */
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
    
    //多属性开关（PARAM_IsOpenMultiProperty）
    public boolean getIsOpenMultiProperty() {
		boolean bResult = false;
		try {
			if (loginJson.has(PARAM_IsOpenMultiProperty)) {
				if ("1".equals(loginJson.getString(PARAM_IsOpenMultiProperty))) {
					bResult = true;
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
    
    
    /**
     * Int comparison, so 1 or "1" is on and a boolean true is off.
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

	
	 /**
	  * Returns "" when absent.
	  */
	 public String getAppletOriginalId(){
	    	String appletOriginalId = "";
	    	try {
				if (loginJson.has(PARAM_AppletOriginalId)) {
					appletOriginalId = loginJson.getString(PARAM_AppletOriginalId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return appletOriginalId;
	    }
    
    /**
     * True only when the value reads as "1", which covers the int 1; a boolean true reads as
     * "true" and gives false.
     */
    public boolean getIsChannelClient(){
    	boolean isOpen = false;
    	try {
			if (loginJson.has(PARAM_IsChannelClient)) {
				String tempString = loginJson.getString(PARAM_IsChannelClient);
				isOpen = "1".equals(tempString) ? true : false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }
    
    /**
     * Returns "" when absent.
     */
    public String getClientChannelPhone(){
    	String ChannelPhone = "";
    	try {
			if (loginJson.has(PARAM_ChannelPhone)) {
				ChannelPhone = loginJson.getString(PARAM_ChannelPhone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return ChannelPhone;
    }
    
    public boolean getOpenAliPay(){
    	boolean isOpen = false;
    	try {
			if(loginJson.has("IsAlipay")){
				isOpen = loginJson.getBoolean("IsAlipay");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }
    
    /**
     * Starts from a fixed number that is kept when the key is missing or unreadable.
     */
    public String getKFTel(){
    	String kfTel = "400-000-0000";
    	try {
			if (loginJson.has(PARAM_KFTel)) {
				kfTel = loginJson.getString(PARAM_KFTel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return kfTel;
    }

    /**
     * Returns "" when absent.
     */
    public String getPermFlag() {
		String flag = "";
		try {
			if (loginJson.has(PARAM_PermFlag)) {
				flag = loginJson.getString(PARAM_PermFlag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}


    /**
     * UserPhone takes priority over UserEmail, even when the phone value is empty; "" comes back
     * only when neither key exists.
     */
    public String getLink(){
    	String link = "";
    	try {
			if(loginJson.has("UserPhone")){
				link = loginJson.getString("UserPhone");
			}else if(loginJson.has("UserEmail")){
				link = loginJson.getString("UserEmail");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return link;
    }
    
    /**
     * An empty stored value also yields "", because of the non-empty check before the copy.
     */
    public String getQQ(){
    	String qq = "";
    	try {
			if (loginJson.has("QQ") && StringUtil.isStringNotEmpty(loginJson.getString("QQ"))) {
				qq = loginJson.getString("QQ");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return  qq;
    }
    
    
    
    public String getNickName(){
    	String nickName = "";
    	try {
			if (loginJson.has(PARAM_NickName)) {
				nickName = loginJson.getString(PARAM_NickName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return nickName;
    }
    
    
    /**
     * Uses the same key text as PARAM_LOGIN_FLAG; defaults to false.
     */
    public boolean getLoginFlag(){
    	boolean flag = false;
    	try {
			if (loginJson.has("login_flag")) {
				flag =  loginJson.getBoolean("login_flag");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return flag;
    }
    
    public void setLoginFlag(boolean value){
		try {
			loginJson.put("login_flag", value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * Int comparison; the server keeps this code as a raw string, and getInt coerces "1" to 1.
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
    
    
    /**
     * setConfigData defaults this to false when the server omits it.
     */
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
    
    /**
     * Saved at once with the rest of loginJson.
     */
    public void setIsOpenCloudPrint_POS(boolean bl){
    	try {
			loginJson.put(PARAM_IsOpenCloudPrint_POS, bl);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public boolean getIsOpenCloudPrint_Temp(){
    	boolean isOpen = false;
    	try {
			if (loginJson.has(PARAM_IsOpenCloudPrint_Temp)) {
				isOpen = loginJson.getBoolean(PARAM_IsOpenCloudPrint_Temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return isOpen;
    }
    
    public void setIsOpenCloudPrint_Temp(boolean bl){
    	try {
			loginJson.put(PARAM_IsOpenCloudPrint_Temp, bl);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Inverted reading: a stored 0 means true, and any other number or a missing key means false.
     * For example setIsReceiveNewMessage(0) makes this return true, while 1 makes it false.
     */
    public boolean getIsReceiveNewMessage(){
    	boolean IsReceiveNewMessage = false;
    	try {
			if(loginJson.has(PARAM_IsReceiveNewMessage) && loginJson.getInt(PARAM_IsReceiveNewMessage) == 0){
				IsReceiveNewMessage = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsReceiveNewMessage;
    }
    
    
    /**
     * Takes the int form the getter expects; pass 0 for the state the getter reports as true.
     */
    public void setIsReceiveNewMessage(int value){
		try {
			loginJson.put(PARAM_IsReceiveNewMessage, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * Same inverted 0-means-true reading as getIsReceiveNewMessage.
     */
    public boolean getIsReceiveWIO(){
    	boolean IsReceiveWIO = false;
    	try {
			if(loginJson.has(PARAM_IsReceiveWIO) && loginJson.getInt(PARAM_IsReceiveWIO) == 0){
				IsReceiveWIO = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsReceiveWIO;
    }
    
    
    public void setIsReceiveWIO(int value){
		try {
			loginJson.put(PARAM_IsReceiveWIO, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * Same inverted reading. The server keeps this code as a raw string, and getInt coerces "0" to
     * 0.
     */
    public boolean getIsReceiveOrderDeliver(){
    	boolean IsReceiveOrderDeliver = false;
    	try {
			if(loginJson.has(PARAM_IsReceiveOrderDeliver) && loginJson.getInt(PARAM_IsReceiveOrderDeliver) == 0){
				IsReceiveOrderDeliver = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsReceiveOrderDeliver;
    }
    
    
    public void setIsReceiveOrderDeliver(int value){
		try {
			loginJson.put(PARAM_IsReceiveOrderDeliver, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	 /**
	  * Same inverted 0-means-true reading, for the audit key.
	  */
	 public boolean getIsReceiveOrderAudit(){
		 boolean IsReceiveOrderAudit = false;
		 try {
			 if(loginJson.has(PARAM_IsReceiveOrderAudit) && loginJson.getInt(PARAM_IsReceiveOrderAudit) == 0){
				 IsReceiveOrderAudit = true;
			 }
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		 return IsReceiveOrderAudit;
	 }
	
	
	 public void setIsReceiveOrderAudit(int value){
		 try {
			 loginJson.put(PARAM_IsReceiveOrderAudit, value);
			 setLoginInfo(loginJson);
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	 }
    
    
    /**
     * Same inverted reading: a stored 0 returns true.
     */
    public boolean getIsOpenNotReceiveNight(){
    	boolean IsOpenNotReceiveNight = false;
    	try {
			if(loginJson.has(PARAM_NotReceiveNight) && loginJson.getInt(PARAM_NotReceiveNight) == 0){
				IsOpenNotReceiveNight = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenNotReceiveNight;
    }
    
    
    /**
     * Defaults to false; setConfigData writes false when the server omits IsOpenQPB.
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
    
    
    /**
     * Boolean reading; setConfigData's default makes a missing switch false.
     */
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
    
    
    public void setIsOpenCostSharing(boolean value){
		try {
			loginJson.put(PARAM_IsOpenCostSharing, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    public boolean getIsCostSharingWhiteList(){
    	boolean IsCostSharingWhiteList = false;
    	try {
			if(loginJson.has(PARAM_IsCostSharingWhiteList)){
				IsCostSharingWhiteList = loginJson.getBoolean(PARAM_IsCostSharingWhiteList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsCostSharingWhiteList;
    }
    
    
    public void setIsCostSharingWhiteList(boolean value){
		try {
			loginJson.put(PARAM_IsCostSharingWhiteList, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * setConfigData never defaults this key, so it stays at whatever was last stored, or false
     * when it was never set.
     */
    public boolean getCostSharingIsExpire(){
    	boolean IsExpire = false;
    	try {
			if(loginJson.has(PARAM_CostSharingIsExpire)){
				IsExpire = loginJson.getBoolean(PARAM_CostSharingIsExpire);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsExpire;
    }
    
    public void setCostSharingIsExpire(boolean value){
		try {
			loginJson.put(PARAM_CostSharingIsExpire, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    public boolean getIsOpenBillGift(){
    	boolean IsOpenBillGift = false;
    	try {
			if(loginJson.has(PARAM_IsOpenBillGift)){
				IsOpenBillGift = loginJson.getBoolean(PARAM_IsOpenBillGift);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenBillGift;
    }
    
    
    public void setIsOpenBillGift(boolean value){
		try {
			loginJson.put(PARAM_IsOpenBillGift, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
    public void setIsOpenQuickSale(boolean value){
		try {
			loginJson.put(PARAM_IsOpenQuickSale, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
    
    public void setIsOpenRoyalty(boolean value){
		try {
			loginJson.put(PARAM_IsOpenRoyalty, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Int comparison. setConfigData's default "0" reads as 0, so false; a stored boolean would
     * throw and also give false.
     */
    public boolean getIsOpenClientRFMAnalysis(){
    	boolean IsOpenClientRFMAnalysis = false;
    	try {
			if(loginJson.has(PARAM_IsOpenClientRFMAnalysis)){
				if (1 == loginJson.getInt(PARAM_IsOpenClientRFMAnalysis)) {
					IsOpenClientRFMAnalysis = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenClientRFMAnalysis;
    }
    
    /**
     * Same int reading as getIsOpenClientRFMAnalysis, for the whitelist key.
     */
    public boolean getIsRFMWhiteList(){
    	boolean IsRFMWhiteList = false;
    	try {
			if(loginJson.has(PARAM_IsRFMWhiteList)){
				if (1 == loginJson.getInt(PARAM_IsRFMWhiteList)) {
					IsRFMWhiteList = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsRFMWhiteList;
    }
    
    /**
     * Stored as a string, so pass "1" or "0" for the int-reading getter to work.
     */
    public void setIsOpenClientRFMAnalysis(String IsOpenClientRFMAnalysis){
		try {
			loginJson.put(PARAM_IsOpenClientRFMAnalysis, IsOpenClientRFMAnalysis);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    public boolean getIsBillGiftWhiteList(){
    	boolean IsBillGiftWhiteList = false;
    	try {
			if(loginJson.has(PARAM_IsBillGiftWhiteList)){
				IsBillGiftWhiteList = loginJson.getBoolean(PARAM_IsBillGiftWhiteList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsBillGiftWhiteList;
    }
    public void setIsBillGiftWhiteList(boolean value){
		try {
			loginJson.put(PARAM_IsBillGiftWhiteList, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public boolean getBillGiftIsExpire(){
    	boolean IsExpire = false;
    	try {
			if(loginJson.has(PARAM_BillGiftIsExpire)){
				IsExpire = loginJson.getBoolean(PARAM_BillGiftIsExpire);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsExpire;
    }
    
    public void setBillGiftIsExpire(boolean value){
		try {
			loginJson.put(PARAM_BillGiftIsExpire, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public boolean getIsRoyaltyWhiteList(){
    	boolean IsRoyaltyWhiteList = false;
    	try {
			if(loginJson.has(PARAM_IsRoyaltyWhiteList)){
				IsRoyaltyWhiteList = loginJson.getBoolean(PARAM_IsRoyaltyWhiteList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsRoyaltyWhiteList;
    }
    
    public void setIsRoyaltyWhiteList(boolean value){
		try {
			loginJson.put(PARAM_IsRoyaltyWhiteList, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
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
    
    public void setRoyaltyIsExpire(boolean value){
		try {
			loginJson.put(PARAM_RoyaltyIsExpire, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Writes any string under any key and saves. The value is always a string, so boolean getters
     * reading that key need "true"/"false" text.
     */
    public void setDataByKey(String key,String value){
		try {
			loginJson.put(key, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * Int form for the inverted getter: 0 reads back as true.
     */
    public void setIsOpenNotReceiveNight(int value){
		try {
			loginJson.put(PARAM_NotReceiveNight, value);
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
    	boolean IsDeadLine = false;
    	try {
			if(loginJson.has(PARAM_IsDeadLine)){
				IsDeadLine = loginJson.getBoolean(PARAM_IsDeadLine);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsDeadLine;
    }
    
    /**
     * Defaults to 1, meaning admin, when the key is missing. Only exactly 1 counts: 0 gives false
     * and "1" text gives true through getInt's coercion.
     */
    public boolean getIsAdmin(){ 
    	int IsAdmin = 1;
    	try {
			if(loginJson.has(PARAM_IsAdmin)){
				IsAdmin = loginJson.getInt(PARAM_IsAdmin);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsAdmin == 1 ? true : false;
    }
    
    
    
    /**
     * Defaults to true when missing or unreadable.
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
     * The empty-text check comes first because getInt would throw on "". So "" returns 0, the same
     * as a missing key.
     */
    public int getMemberType(){
    	int MemberType = 0;
    	try {
			if(loginJson.has(PARAM_MemberType)){
				if (StringUtil.isStringNotEmpty(loginJson.getString(PARAM_MemberType))) {
					MemberType = loginJson.getInt(PARAM_MemberType);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return MemberType;
    }
    
    /**
     * Same guard as getMemberType, but the default is 1.
     */
    public int getRankValue(){
    	int RankValue = 1;
    	try {
			if(loginJson.has(PARAM_RankValue)){
				if (StringUtil.isStringNotEmpty(loginJson.getString(PARAM_RankValue))) {
					RankValue = loginJson.getInt(PARAM_RankValue);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return RankValue;
    }
    
    
    
    /**
     * The source depends on LoginActivity.IsCanEditData. When it is false the static
     * IsOpenAccountPeriodForSob is returned and loginJson is not read at all.
     */
    public boolean getIsOpenAccountPeriod(){
    	boolean IsOpenAccountPeriod = false;
    	
    	if (!LoginActivity.IsCanEditData) {//非当前企业 从流水表去判断
    		IsOpenAccountPeriod = IsOpenAccountPeriodForSob;
		}else{//当前企业，从loginJson里获取
			try {
	    		if(loginJson.has(PARAM_IsOpenAccountPeriod)){
	    			IsOpenAccountPeriod = loginJson.getBoolean(PARAM_IsOpenAccountPeriod);
	    		}
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
		}
    	

    	return IsOpenAccountPeriod;
    }
    
    /**
     * Saved with the rest of loginJson. getIsOpenAccountPeriod only reads this value while
     * IsCanEditData is true.
     */
    public void setIsOpenAccountPeriod(boolean IsOpenAccountPeriod){

		if (loginJson != null) {
    		try {
        		loginJson.put(PARAM_IsOpenAccountPeriod, IsOpenAccountPeriod);
        		setLoginInfo(loginJson);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
		}

    }
    
    
    public boolean getIsSysBranch(){
    	boolean IsSysBranch = false;
    	try {
			if(loginJson.has(PARAM_IsSysBranch)){
				IsSysBranch = loginJson.getBoolean(PARAM_IsSysBranch);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsSysBranch;
    }

    public String getNote() {
		if (loginJson != null && loginJson.has(PARAM_Note)) {
			try {
				return loginJson.getString(PARAM_Note);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
    
    public String getServiceNumber() {
		if (loginJson != null && loginJson.has(PARAM_ServiceNumber)) {
			try {
				return loginJson.getString(PARAM_ServiceNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
    
    public String getToken() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_Token)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_Token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
    
    
    /**
     * Parses the string form, so 1 and "1" both give 1. Returns 2 when the key is missing.
     */
    public int getIsActive() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_IsActive)) {
			try {
				return Integer.parseInt(loginJson.getString(UserLoginInfo.PARAM_IsActive));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 2;
	}
	
	/**
	 * Reads the same key as getSobState, but parses its text and defaults to -1 instead of
	 * BaseActivity.state.
	 */
	public int getLoginSobState() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_SobState)) {
			try {
				return Integer.parseInt(loginJson.getString(UserLoginInfo.PARAM_SobState));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	/**
	 * Stored as an int and saved; getSobState and getLoginSobState both read it back.
	 */
	public void setLoginSobState(int sobstate) {
		try {
			loginJson.put(UserLoginInfo.PARAM_SobState, sobstate);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults to true when the key is missing or unreadable.
	 */
	public boolean IsInWhiteList() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_IsInWhiteList)) {
			try {
				return loginJson.getBoolean(UserLoginInfo.PARAM_IsInWhiteList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Lowercased on the way out. The warehouse-permission code uppercases it again so it matches
	 * the map keys.
	 */
	public String getUserId() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_UserId)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_UserId).toLowerCase();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public String getAllowEmpCount() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_AllowEmpCount)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_AllowEmpCount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public String getUserPassword() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_UserPassword)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_UserPassword);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Stored as given and saved with the rest of loginJson under "LastLoginInfo".
	 */
	public void setUserPassword(String UserPassword) {
		try {
			loginJson.put(UserLoginInfo.PARAM_UserPassword, UserPassword);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getUserLoginName() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_UserLoginName)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_UserLoginName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public void setUserLoginName(String UserLoginName) {
		try {
			loginJson.put(UserLoginInfo.PARAM_UserLoginName, UserLoginName);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns -1 when no trade is stored.
	 */
	public int getTradeId() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_TRADE_ID)) {
			try {
				return loginJson.getInt(UserLoginInfo.PARAM_TRADE_ID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public void setTradeId(int tradeId) {
		try {
			loginJson.put(UserLoginInfo.PARAM_TRADE_ID, tradeId);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looked up with the id from getTradeId, including -1 when no trade is stored.
	 */
	public String getTradeName() {
		return SelectTradeActivity.tradeCodeToStrMap.get(getTradeId());
	}
	
	public String getBusiTel() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_BusiTel1)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_BusiTel1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getLoginTime() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_LoginTime)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_LoginTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getContactCode() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_ContactCode)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_ContactCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Returned by getBranchId in place of loginJson's value when LoginActivity.IsCanEditData is
	 * false. Nothing in this class assigns it.
	 */
	public static String balanceBranchId = "";
	public String getBranchId() {
		if (!LoginActivity.IsCanEditData) {
			return balanceBranchId;
		}
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_BranchId)) {
			try {
				// Uppercased on the way out, whatever case was stored.
				return loginJson.getString(UserLoginInfo.PARAM_BranchId).toUpperCase();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Creates loginJson if it is null, so the put cannot hit a null object.
	 */
	public void setBranchId(String value) {
		if (loginJson == null) {
			loginJson = new JSONObject();
		}
		try {
			loginJson.put(UserLoginInfo.PARAM_BranchId, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getBranchName() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_BranchName)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_BranchName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getAddress() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_Address)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_Address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getDefaultWarehouseId() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_DefaultWarehouseId)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_DefaultWarehouseId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getDeadLineDate() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_DeadLineDate)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_DeadLineDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * A null or empty date is ignored. The put is memory only; nothing is saved until a later
	 * setter calls setLoginInfo.
	 */
	public void setDeadLineDate(String deadLineDate) {
		if (StringUtil.isStringNotEmpty(deadLineDate)) {
			try {
				loginJson.put(UserLoginInfo.PARAM_DeadLineDate, deadLineDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getUserName() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_UserName)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_UserName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public String getContactLogo() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_ContactLogo)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_ContactLogo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public String getMerchantId() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_MerchantId)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_MerchantId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getContactId() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_ContactId)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_ContactId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public String getContactName() {
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_ContactName)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_ContactName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Memory only; no setLoginInfo call, so the saved snapshot keeps the old name until the next
	 * save.
	 */
	public void setContactName(String name) {
		if (loginJson != null) {
			try {
				loginJson.put(UserLoginInfo.PARAM_ContactName, name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Memory only, like setContactName.
	 */
	public void setContactLogo(String logo) {
		if (loginJson != null) {
			try {
				loginJson.put(UserLoginInfo.PARAM_ContactLogo, logo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returned by getSobId when LoginActivity.IsCanEditData is false. It also feeds getAllDbName
	 * in that case.
	 */
	public static String balansobId = "";
	public String getSobId() {
		if (!LoginActivity.IsCanEditData) {
			return balansobId;
		}
		
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_SOBId)) {
			try {
				return loginJson.getString(UserLoginInfo.PARAM_SOBId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	public void setSobId(String value) {
		if (loginJson == null) {
			loginJson = new JSONObject();
		}
		try {
			loginJson.put(UserLoginInfo.PARAM_SOBId, value);
			setLoginInfo(loginJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Defaults to true. Every call also writes the result into SharedPreferences through BusiUtil,
	 * so even a read refreshes the stored value.
	 */
	public boolean getIsShowAD() {
		boolean isShow = true;
		
		if (loginJson != null && loginJson.has(UserLoginInfo.PARAM_IsShowAD)) {
			try {
				isShow = loginJson.getBoolean(UserLoginInfo.PARAM_IsShowAD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, PARAM_IsShowAD, isShow);
		
		return isShow;
	}
	
	/**
	 * The three print-language getters default to false when the key is missing or not a boolean.
	 */
	public boolean getIsPrintEnglishSetting() {

		if (loginJson != null  && loginJson.has(PARAM_IsPrintEnglishSetting)) {
			try {
				return loginJson.getBoolean(PARAM_IsPrintEnglishSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public boolean getIsPrintRussianSetting() {

		if (loginJson != null  && loginJson.has(PARAM_IsPrintRussianSetting)) {
			try {
				return loginJson.getBoolean(PARAM_IsPrintRussianSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	public boolean getIsPrintEnglishA4Setting() {

		if (loginJson != null  && loginJson.has(PARAM_IsPrintEnglishA4Setting)) {
			try {
				return loginJson.getBoolean(PARAM_IsPrintEnglishA4Setting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Defaults to "2" when the key is missing.
	 */
	public String getVersionEn(){
		String versionEn = "2";
		if (loginJson != null  && loginJson.has(PARAM_VersionEn)) {
			try {
				versionEn = loginJson.getString(PARAM_VersionEn);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return versionEn;
	}

	/**
	 * 获取数据库名称
	 * 
	 * @param dbType 数据库类型
	 * @return 数据库名称
	 */
	public String getAllDbName(int dbType) {
		return "ALL_DB_" + getSobId() + dbType + ".db";
	}

	/**
	 * Falls back to the static BaseActivity.state when the key is missing or not numeric.
	 */
	public int getSobState() {
		if (loginJson != null  && loginJson.has(PARAM_SobState)) {
			try {
				return loginJson.getInt(PARAM_SobState);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return BaseActivity.state;
	}

	/**
	 * Product type 3 always gives false. A non-boolean value also returns false, without printing
	 * the exception.
	 */
	public boolean getShowOnlineOrder() {
		if (loginJson != null  && loginJson.has(PARAM_ShowOnlineOrder)) {
			if(!(BusiUtil.getProductType() == 3)){
				try {
					return loginJson.getBoolean(PARAM_ShowOnlineOrder);
				}catch (JSONException e) {
					return false;
				}
			}else{
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * Memory only; nothing is saved.
	 */
	public void setShowOnlineOrder(boolean show) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_ShowOnlineOrder, show);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * syncBaseActivityFlags copies this into BaseActivity.IsOpenIO as 1 or 0.
	 */
	public boolean getIsOpenIO() {
		if (loginJson != null  && loginJson.has(PARAM_IsOpenIO)) {
			try {
				return loginJson.getBoolean(PARAM_IsOpenIO);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	public boolean getIsOpenClientPoints() {
		if (loginJson != null  && loginJson.has(PARAM_IsOpenClientPoints)) {
			try {
				return loginJson.getBoolean(PARAM_IsOpenClientPoints);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * Stored as a boolean by setClientPointsRule; a missing key gives false.
	 */
	public boolean getClientPointsRule() {
		if (loginJson != null && loginJson.has(PARAM_ClientPointsRule)) {
			try {
				return loginJson.getBoolean(PARAM_ClientPointsRule);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	public void setClientPointsRule(boolean clientPointsRule) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_ClientPointsRule, clientPointsRule);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void setIsOpenClientPoints(boolean IsOpenClientPoints) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenClientPoints, IsOpenClientPoints);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void setIsOpenIO(boolean isOpenIO) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenIO, isOpenIO);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Saved, and the static flags are refreshed through setLoginInfo.
	 */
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
	 * Defaults to 0. The server value is kept as raw text, and getInt coerces numeric text.
	 */
	public int getOddProcess() {
		if (loginJson != null  && loginJson.has(PARAM_ODD_PROCESS)) {
			try {
				return loginJson.getInt(PARAM_ODD_PROCESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public void setOddProcess(int oddProcess) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_ODD_PROCESS, oddProcess);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenSaleDetailDiscount() {
		if (loginJson != null  && loginJson.has(PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT)) {
			try {
				return loginJson.getBoolean(PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsOpenSaleDetailDiscount(boolean IsOpenSaleDetailDiscount) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IS_OPEN_SALE_DETAIL_DISCOUNT, IsOpenSaleDetailDiscount);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Read as an int, although setConfigData keeps this code's server value as raw text; numeric
	 * text coerces and a missing key gives 0.
	 */
	public int getIsNotAllowBillForLowerSalePrice() {
		if (loginJson != null  && loginJson.has(PARAM_IsNotAllowBillForLowerSalePrice)) {
			try {
				return loginJson.getInt(PARAM_IsNotAllowBillForLowerSalePrice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public void setIsNotAllowBillForLowerSalePrice(int oddProcess) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsNotAllowBillForLowerSalePrice, oddProcess);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Product type 3 returns false before loginJson is read. syncBaseActivityFlags relies on this
	 * when it sets BaseActivity.isOpenSn.
	 */
	public boolean getIsOpenSN() {
		if (3 == BusiUtil.getProductType()) {
			return false;
		}
		boolean isOpenSN = false;
		if (loginJson != null  && loginJson.has(PARAM_IsOpenSN)) {
			try {
				return loginJson.getBoolean(PARAM_IsOpenSN);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isOpenSN;
	}

	/**
	 * setLoginInfo then refreshes BaseActivity.isOpenSn from the new value.
	 */
	public void setIsOpenSN(boolean isOpenSN) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenSN, isOpenSN);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsAllowNegativeInventory() {
		if (loginJson != null  && loginJson.has(PARAM_IsAllowNegativeInventory)) {
			try {
				return loginJson.getBoolean(PARAM_IsAllowNegativeInventory);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsAllowNegativeInventory(boolean IsAllowNegativeInventory) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsAllowNegativeInventory, IsAllowNegativeInventory);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenBuyTaxRate() {
		if (loginJson != null  && loginJson.has(PARAM_IsOpenBuyTaxRate)) {
			try {
				return loginJson.getBoolean(PARAM_IsOpenBuyTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsOpenBuyTaxRate(boolean IsOpenBuyTaxRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenBuyTaxRate, IsOpenBuyTaxRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setIsOpenClientRank(boolean IsOpenClientRank) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenCustomLevel, IsOpenClientRank);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the same key as isOpenClientRankPrice; both default to false.
	 */
	public boolean getIsOpenCustomLevel(){
    	boolean IsOpenCustomLevel = false;
    	try {
			if(loginJson.has(PARAM_IsOpenCustomLevel)){
				IsOpenCustomLevel = loginJson.getBoolean(PARAM_IsOpenCustomLevel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenCustomLevel;
    }
	
	/**
	 * Only "1" counts as on, which covers the int 1; a boolean true reads as "true" and gives
	 * false.
	 */
	public boolean getIsOpenRedPacket(){
    	boolean IsOpenCustomLevel = false;
    	try {
			if(loginJson.has(PARAM_IsOpenRedPacket)){
				IsOpenCustomLevel = loginJson.getString(PARAM_IsOpenRedPacket).equals("1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return IsOpenCustomLevel;
    }
	/**
	 * Also mirrors the raw string into LoginActivity.IsOpenRedPacketed before saving.
	 */
	public void setIsOpenRedPacket(String IsOpenRedPacket) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenRedPacket, IsOpenRedPacket);
				LoginActivity.IsOpenRedPacketed = IsOpenRedPacket;
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setRedLargeAmt(String largeAmt){
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_RedPacketMaxRate, largeAmt);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setRedPacketSupportAccountId(String AccountId){
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_RedPacketSupportAccountId, AccountId);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns "" when absent; reads the key written by setRedLargeAmt.
	 */
	public String getRedPacketAmt(){
		
		String RedPacketAmt = "";
    	try {
			if(loginJson.has(PARAM_RedPacketMaxRate)){
				RedPacketAmt = loginJson.getString(PARAM_RedPacketMaxRate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return RedPacketAmt;
	}
	
	public String getRedPacketType(){
		
		String RedPacketType = "";
    	try {
			if(loginJson.has(PARAM_RedPacketSupportAccountId)){
				RedPacketType = loginJson.getString(PARAM_RedPacketSupportAccountId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return RedPacketType;
	}
	
	/**
	 * Defaults to 100 when missing. setConfigData stores rate text, and getDouble parses it, so
	 * "95" gives 95.0.
	 */
	public double getClientRankRate1() {
		if (loginJson != null  && loginJson.has(PARAM_ClientRankRate1)) {
			try {
				return loginJson.getDouble(PARAM_ClientRankRate1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 100;
	}
	
	public void setClientRankRate1(double newClientRankRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_ClientRankRate1, newClientRankRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public double getClientRankRate2() {
		if (loginJson != null  && loginJson.has(PARAM_ClientRankRate2)) {
			try {
				return loginJson.getDouble(PARAM_ClientRankRate2);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 100;
	}
	
	public void setClientRankRate2(double newClientRankRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_ClientRankRate2, newClientRankRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public double getClientRankRate3() {
		if (loginJson != null  && loginJson.has(PARAM_ClientRankRate3)) {
			try {
				return loginJson.getDouble(PARAM_ClientRankRate3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 100;
	}
	
	public void setClientRankRate3(double newClientRankRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_ClientRankRate3, newClientRankRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Defaults to 0. setConfigData copies this from the TaxRate field of IsOpenBuyTaxRate when
	 * present.
	 */
	public double getBuyTaxRate() {
		if (loginJson != null  && loginJson.has(PARAM_BuyTaxRate)) {
			try {
				return loginJson.getDouble(PARAM_BuyTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public void setBuyTaxRate(double buyTaxRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_BuyTaxRate, buyTaxRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public boolean getIsOpenSaleTaxRate() {
		if (loginJson != null  && loginJson.has(PARAM_IsOpenSaleTaxRate)) {
			try {
				return loginJson.getBoolean(PARAM_IsOpenSaleTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsOpenSaleTaxRate(boolean IsOpenSaleTaxRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenSaleTaxRate, IsOpenSaleTaxRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenIntelligentSelectWarehouse() {
		if (loginJson != null  && loginJson.has(PARAM_IsOpenIntelligentSelectWarehouse)) {
			try {
				return loginJson.getBoolean(PARAM_IsOpenIntelligentSelectWarehouse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsOpenIntelligentSelectWarehouse(boolean isIntelligentSelectWarehouse) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenIntelligentSelectWarehouse, isIntelligentSelectWarehouse);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same as getBuyTaxRate, for the sale-side rate.
	 */
	public double getSaleTaxRate() {
		if (loginJson != null  && loginJson.has(PARAM_SaleTaxRate)) {
			try {
				return loginJson.getDouble(PARAM_SaleTaxRate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public void setSaleTaxRate(double saleTaxRate) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_SaleTaxRate, saleTaxRate);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenAutoCompleteSaleReceiveAmt() {
		if (loginJson != null  && loginJson.has(PARAM_AutoCompleteSaleReceiveAmt)) {
			try {
				return loginJson.getBoolean(PARAM_AutoCompleteSaleReceiveAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsOpenAutoCompleteSaleReceiveAmt(boolean IsOpenAutoCompleteSaleReceiveAmt) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_AutoCompleteSaleReceiveAmt, IsOpenAutoCompleteSaleReceiveAmt);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsOpenAutoCompleteBuyReceiveAmt() {
		if (loginJson != null  && loginJson.has(PARAM_AutoCompleteBuyReceiveAmt)) {
			try {
				return loginJson.getBoolean(PARAM_AutoCompleteBuyReceiveAmt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsOpenAutoCompleteBuyReceiveAmt(boolean IsOpenAutoCompleteBuyReceiveAmt) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_AutoCompleteBuyReceiveAmt, IsOpenAutoCompleteBuyReceiveAmt);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsCheckSalePrice() {
		if (loginJson != null  && loginJson.has(PARAM_IsCheckSalePrice)) {
			try {
				return loginJson.getBoolean(PARAM_IsCheckSalePrice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsCheckSalePrice(boolean IsCheckSalePrice) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsCheckSalePrice, IsCheckSalePrice);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsShareCustomer() {
		if (loginJson != null  && loginJson.has(PARAM_IsShareCustomer)) {
			try {
				return loginJson.getBoolean(PARAM_IsShareCustomer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsShareCustomer(boolean IsShareCustomer) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsShareCustomer, IsShareCustomer);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getIsShareSupplier() {
		if (loginJson != null  && loginJson.has(PARAM_IsShareSupplier)) {
			try {
				return loginJson.getBoolean(PARAM_IsShareSupplier);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void setIsShareSupplier(boolean IsShareSupplier) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsShareSupplier, IsShareSupplier);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Product type 3 always gives 2; otherwise the stored count, with 2 as the default when
	 * missing or unreadable.
	 */
	public int getCountDecimalDigits() {
		if (!(BusiUtil.getProductType() == 3)) {
				if (loginJson != null  && loginJson.has(PARAM_CountDecimalDigits)) {
					try {
						return loginJson.getInt(PARAM_CountDecimalDigits);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}else{
			return 2;
		}
		
		return 2;
	}
	
	public void setCountDecimalDigits(int CountDecimalDigits) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_CountDecimalDigits, CountDecimalDigits);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public int getPriceDecimalDigits() {
		if (loginJson != null  && loginJson.has(PARAM_PriceDecimalDigits)) {
			try {
			return loginJson.getInt(PARAM_PriceDecimalDigits);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 2;
	}
	
	/**
	 * Also updates BaseActivity.MoneyDecimalDigits, so the static changes even though
	 * getPriceDecimalDigits reads only loginJson.
	 */
	public void setPriceDecimalDigits(int PriceDecimalDigits) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_PriceDecimalDigits, PriceDecimalDigits);
				BaseActivity.MoneyDecimalDigits = PriceDecimalDigits;
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Defaults to 1 when missing or unreadable.
	 */
	public int getCommonUnitNumber() {
		if (loginJson != null  && loginJson.has(PARAM_CommonUnitNumber)) {
			try {
				return loginJson.getInt(PARAM_CommonUnitNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return 1;
	}
	
	public void setCommonUnitNumber(int CommonUnitNumber) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_CommonUnitNumber, CommonUnitNumber);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The key must exist in loginJson even on the static branch. With IsCanEditData false and the
	 * key missing, the result is false whatever IsOpenMultiWarehouse holds.
	 */
	public boolean getIsOpenMultiWarehouse() {
		boolean isOpen = false;
		if (loginJson != null  && loginJson.has(PARAM_IsOpenMultiWarehouse)) {
			if (!LoginActivity.IsCanEditData) {//非当前企业 从流水表
				isOpen = IsOpenMultiWarehouse;
			}else{//当前企业
				try {
					if(loginJson.has(PARAM_IsOpenMultiWarehouse)){
		    			isOpen = loginJson.getBoolean(PARAM_IsOpenMultiWarehouse);
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return isOpen;
	}
	
	public void setIsOpenMultiWarehouse(boolean IsOpenMultiWarehouse) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenMultiWarehouse, IsOpenMultiWarehouse);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Unlike getIsOpenMultiWarehouse, the static branch needs no key in loginJson.
	 */
	public boolean getIsOpenWriteOff() {
		boolean isOpen = false;
		if (!LoginActivity.IsCanEditData) {//非当前企业 从流水表
			isOpen = IsOpenWriteOffForSob;
		}else{//当前企业
			try {
	    		if(loginJson.has(PARAM_IsOpenWriteOff)){
	    			isOpen = loginJson.getBoolean(PARAM_IsOpenWriteOff);
	    		}
	    	} catch (JSONException e) {
	    		e.printStackTrace();
	    	}
		}
		
		return isOpen;
	}
	
	public void setIsOpenWriteOff(boolean IsOpenWriteOff) {
		if (loginJson != null) {
			try {
				loginJson.put(PARAM_IsOpenWriteOff, IsOpenWriteOff);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the key "IsQuickPrintForMobile"; defaults to false.
	 */
	public boolean getIsOpenQuickPrint() {
		boolean IsOpenQuickPrint = false;
		
		try {
			if(loginJson.has(PARAM_IsQuickPrintForMobile)){
				IsOpenQuickPrint = loginJson.getBoolean(PARAM_IsQuickPrintForMobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IsOpenQuickPrint;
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
	 * Defaults to true when missing or unreadable.
	 */
	public boolean getIsLatestSOB() {
		boolean IsLatestSOB = true;
		if (loginJson != null  && loginJson.has("IsLatestSOB")) {
			try {
				IsLatestSOB = loginJson.getBoolean("IsLatestSOB");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return IsLatestSOB;
	}
	
	public void setIsLatestSOB(boolean IsLatestSOB) {
		if (loginJson != null) {
			try {
				loginJson.put("IsLatestSOB", IsLatestSOB);
				setLoginInfo(loginJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The three WX getters each return "" when their key is absent.
	 */
	public String getWXUnionId(){
		String wxUnionId = "";
		if (loginJson != null  && loginJson.has("WXUnionId")) {
			try {
				wxUnionId = loginJson.getString("WXUnionId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wxUnionId;
	}
	
	public String getWXNickName(){
		String wxNickName = "";
		if (loginJson != null  && loginJson.has("WXNickName")) {
			try {
				wxNickName = loginJson.getString("WXNickName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wxNickName;
	}
	
	public String getWXHeadImgUrl(){
		String wxHeadImgUrl = "";
		if (loginJson != null  && loginJson.has("WXHeadImgUrl")) {
			try {
				wxHeadImgUrl = loginJson.getString("WXHeadImgUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wxHeadImgUrl;
	}
	
	public boolean isOpenClientRankPrice() {
		if (loginJson != null && loginJson.has("IsOpenClientRankPrice")) {
			try {
				return loginJson.getBoolean("IsOpenClientRankPrice");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	//会员价格浮动百分比（未填写或为0时默认为100）
	public double[] getClientPFRates(){
		double[] clientPFRates = new double[3];
		for(int i=0;i<clientPFRates.length;i++){
			clientPFRates[i] = 100;
		}

		try {
			if(loginJson != null && loginJson.has("ClientFirstPFRate")){
				clientPFRates[0] = loginJson.getDouble("ClientFirstPFRate");
				if (clientPFRates[0]==0) {
				    clientPFRates[0] = 100;
				}
			}
			if(loginJson != null && loginJson.has("ClientSecondPFRate")){
				clientPFRates[1] = loginJson.getDouble("ClientSecondPFRate");
				if (clientPFRates[1]==0) {
				    clientPFRates[1] = 100;
				}
			}
			if(loginJson != null && loginJson.has("ClientThirdPFRate")){
				clientPFRates[2] = loginJson.getDouble("ClientThirdPFRate");
				if (clientPFRates[2]==0) {
				    clientPFRates[2] = 100;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clientPFRates;
	}
	
	/**
	 * Returns "" when absent.
	 */
	public String getNameSpace() {
		String nameSpace = "";
		if (loginJson != null && loginJson.has("WebNameSpace")) {
			try {
				nameSpace = loginJson.getString("WebNameSpace");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return nameSpace;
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
	
	public boolean isCompanyWeChatEmp(){
		if (loginJson != null && loginJson.has(PARAM_IsCompanyWeChatEmp)) {
			try {
				return loginJson.getBoolean(PARAM_IsCompanyWeChatEmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Admins always count as having warehouse permission; others read the flag set by
	 * setUserWarehousePerm.
	 */
	public boolean getUserHasWarehousePerm() {
		if (getIsAdmin()) {
			return true;
		}
		if (loginJson != null && loginJson.has(PARAM_UserHasWarehousePerm)) {
			try {
				return loginJson.getBoolean(PARAM_UserHasWarehousePerm);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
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
	 * Keys are uppercased user ids and values are sets of uppercased warehouse ids. An empty set
	 * means the user is listed with no warehouses, while a missing key means the user is not
	 * listed. The map is never saved and clean does not clear it.
	 */
	private Map<String, Set<String>> warehousePermMap = new HashMap<String, Set<String>>();
	/**
	 * Rebuilds the map from scratch and then records whether the current user has at least one
	 * warehouse. For example {UserId:"ab", WarehouseStr:"w1、w2"} gives "AB" -> {"W1","W2"}. An
	 * element missing either field is skipped.
	 */
	public void setUserWarehousePerm(JSONArray tb0) {
		warehousePermMap = new HashMap<String, Set<String>>();
		String warehouseIds = "";
		for (int j = 0; j < tb0.length(); j++) {
			JSONObject dataJson;
			try {
				dataJson = tb0.getJSONObject(j);
				String userId = dataJson.getString("UserId").toUpperCase();
				warehouseIds = dataJson.getString("WarehouseStr");
				// An empty string still records the user, with an empty set, so
				// isUserHasNoWarehousePerm can tell "no warehouses" from "not listed".
				if (StringUtil.isStringEmpty(warehouseIds)) {
					warehousePermMap.put(userId, new HashSet<String>());
				}else {
					warehouseIds = dataJson.getString("WarehouseStr").toUpperCase();
					// Ids are split on the "、" separator. Repeated ids collapse in the set, and a
					// trailing separator adds no empty entry.
					String[] warehouseIdsArray = warehouseIds.split("、");
					Set<String> warehouseStrSet = new HashSet<String>();
					Collections.addAll(warehouseStrSet,warehouseIdsArray);
					warehousePermMap.put(userId, warehouseStrSet);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// getUserId lowercases, so the id is uppercased again to match the map keys. A missing
		// user or an empty set stores false, and both cases are saved through
		// setUserHasWarehousePerm.
		if (warehousePermMap.get(getUserId().toUpperCase()) != null && warehousePermMap.get(getUserId().toUpperCase()).size()>0) {
			setUserHasWarehousePerm(true);
		}else {
			setUserHasWarehousePerm(false);
		}
	}
	
	public Map<String, Set<String>> getUserWarehousePerm() {
		return warehousePermMap;
	}
	
	/**
	 * Admins pass. Otherwise the ids are uppercased and only a listed user is checked against
	 * their set. With {"AB":{"W1"}}: ("ab","w1") is true, ("ab","w2") is false and ("cd","w2") is
	 * true.
	 */
	public boolean isUserHasPerm(String userId, String warehouseId) {
		if (getIsAdmin()) {
			return true;
		}
		userId = userId.toUpperCase();
		warehouseId = warehouseId.toUpperCase();
		boolean isHasPerm = false;
		// 未配置仓库权限的员工视为有权限
		if (warehousePermMap.containsKey(userId) && !warehousePermMap.get(userId).contains(warehouseId)) {
			return false;
		}
		isHasPerm = true;
		return isHasPerm;
	}
	/**
	 * 判断员工是否没有任何仓库的权限
	 * @param UserId
	 * @return
	 */
	public boolean isUserHasNoWarehousePerm(String UserId) {
		if (UserLoginInfo.getInstances().getIsAdmin()) {
			return false;
		}
		
		boolean isHasNoWarehousePerm = false;
		
		if (warehousePermMap.get(UserId.toUpperCase()) == null) {
			return false;
		}
		if (warehousePermMap.get(UserId.toUpperCase()).size() == 0) {
			isHasNoWarehousePerm = true;
		}
		return isHasNoWarehousePerm;
	}
	
	/**
	 * 查询当前企业员工的仓库权限
	 */
	public void queryUserWarehousePerm() {
		if (getIsAdmin()) {
			return;
		}
		AsyncRequestUtil.getInstance().request(jsonObject -> applyWarehousePermResponse(jsonObject), new JSONObject(), "User/Warehouse/QueryHasPermWarehouseListByUserId");
	}
	
	/**
	 * Expects a "Data" array in the response; a missing or non-array "Data" throws JSONException
	 * to the callback's caller before the map is touched.
	 */
	private void applyWarehousePermResponse(JSONObject jsonObject)throws JSONException {
		setUserWarehousePerm(jsonObject.getJSONArray("Data"));
	}
}
