/*
 * Builds JSON request bodies for account and account-transfer operations: lists, lookups, saves,
 * counts and removals. Each method fills a JSONObject, resolves an endpoint with
 * APPUrl.getTransPath and hands both to the inherited requestServer, along with one of the ACT_
 * tags so the response can be routed. The class keeps no state of its own, so calls are
 * independent and may come in any order. Android's JSONObject.put drops a key whose value is null,
 * so a null String argument leaves that field out of the request.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountBusiness extends BaseBusiness{
	/**
	 * The tags act only as identifiers that responses are matched against, so any change must be
	 * made in their handlers as well.
	 */
	public static final String ACT_Account_AccountList = "LoadBusiness.AccountLis";
	public static final String ACT_Account_QueryAccountById = "LoadBusiness.QueryAccountById";
	public static final String ACT_Account_SaveAccount = "LoadBusiness.SaveAccount";
	public static final String ACT_Account_SaveAccountTran = "LoadBusiness.SaveAccountTran";
	public static final String ACT_Account_QueryAccountCount = "LoadBusiness.QueryAccountCount";
	public static final String ACT_Account_RemoveAccount= "LoadBusiness.RemoveAccount";
	public static final String ACT_Account_RemoveAccountTran = "LoadBusiness.RemoveAccountTran";
	public static final String ACT_Account_QueryAccountList = "LoadBusiness.QueryAccountList";//查询账户列表
	public static final String ACT_Account_QueryInitAccountList = "LoadBusiness.QueryInitAccountList";//查询初始账户
	public static final String ACT_Account_QueryAccountTranList = "LoadBusiness.QueryAccountTranList";
	public static final String ACT_Account_QueryAccountTran = "LoadBusiness.QueryAccountTran";
	
	public BankAccountBusiness(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * rof is sent as BranchId, and isMobile goes through as an int.
	 */
	public void queryAccountList(int isMobile,String searchKey
			,String rof,int pageIndex,int pageSize)throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("SearchKey", searchKey);
		obj.put("BranchId", rof);
		obj.put("Page", pageIndex);
		obj.put("rp", pageSize);
		obj.put("IsMobile", isMobile);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_QueryAccountList);
		requestServer(obj, api, ACT_Account_QueryAccountList);
		
	}
	
	public void queryInitAccountList(String searchKey,int pageIndex,int pageSize)throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("SearchKey", searchKey);
		obj.put("Page", pageIndex);
		obj.put("rp", pageSize);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_QueryInitAccountList);
		requestServer(obj, api, ACT_Account_QueryInitAccountList);
	}
	
	public void queryAccountTranList(String searchKey,String contactId,String sobId,int pageIndex,int pageSize)throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("SearchKey", searchKey);
		obj.put("ContactId", contactId);
		obj.put("SOBId", sobId);
		obj.put("Page", pageIndex);
		obj.put("rp", pageSize);
		// The UserId comes from the logged-in user singleton rather than from a parameter.
		obj.put("UserId", UserLoginInfo.getInstances().getUserId());
		String api = APPUrl.getTransPath(APPUrl.URL_Account_QueryAccountTranList);
		requestServer(obj, api, ACT_Account_QueryAccountTranList);
	}
	
	public void queryAccountTran(String tranId)throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("TranId", tranId);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_QueryAccountTran);
		requestServer(obj, api, ACT_Account_QueryAccountTran);
	}
	
	/**
	 * 账户列表
	 * @param pageIndex 起始页
	 * @param pageSize 每页总数
	 * @throws JSONException 
	 */
	public void accountList(int isMobile,int pageIndex,int pageSize
			,String rof,boolean showPayAccount,boolean isPayEndDate,boolean showStopAccount) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("Page", pageIndex);
		obj.put("rp", pageSize);
		// The server receives flags as the strings "1" or "0", not as JSON booleans.
		obj.put("ShowPayAccount", showPayAccount? "1" : "0");//是否显示支付账户
		obj.put("ShowStopAccount", showStopAccount? "1" : "0");
		obj.put("IsPayEndDate", isPayEndDate? "1" : "0");
		obj.put("BranchId", rof);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_AccountList);
		requestServer(obj, api, ACT_Account_AccountList);
	}
	
	
	/**
	 * Takes separate out and in branch ids in place of BranchId and IsMobile, yet shares the
	 * endpoint and tag of the other overload, so the handler cannot tell which one sent the
	 * request.
	 */
	public void accountList(int pageIndex,int pageSize,String outRof,String inRof
			,boolean showPayAccount,boolean isPayEndDate,boolean showStopAccount) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("Page", pageIndex);
		obj.put("rp", pageSize);
		obj.put("OutBranchId",outRof);
		obj.put("ShowPayAccount", showPayAccount? "1" : "0");//是否显示支付账户
		obj.put("ShowStopAccount", showStopAccount? "1" : "0");
		obj.put("IsPayEndDate", isPayEndDate? "1" : "0");
		obj.put("InBranchId", inRof);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_AccountList);
		requestServer(obj, api, ACT_Account_AccountList);
	}
	
	/**
	 * 账户信息查询
	 * @param accountId
	 * @throws JSONException 
	 */
	public void queryAccountById(String accountId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("AccountId", accountId);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_QueryAccountById);
		requestServer(obj, api, ACT_Account_QueryAccountById);
	}
	
	public void saveAccount(String strRof,int defaultOption, String accountId,String accountNumber, String contactId,
			String sobId,String accountName, String accountSimpleName,
			String initAmt, int isStop, String accountRemark,String createUserId,int flagPay,String accountCode) throws JSONException{

		JSONObject obj = new JSONObject();
		obj.put("BranchId", strRof);
		obj.put("AccountId", accountId);
		obj.put("ContactId", contactId);
		obj.put("AccountNumber", accountNumber);
		obj.put("SOBId", sobId);
		obj.put("AccountName",accountName);
		obj.put("AccountSimpleName",accountSimpleName);
		// initAmt is parsed by StringUtil.strToDouble and sent as a number, whereas the transfer
		// amounts below go out as strings.
		obj.put("InitAmt", StringUtil.strToDouble(initAmt).doubleValue());
		// The key is written only for 0 or 1; any other value leaves IsStop out of the request.
		if(isStop == 1){
			obj.put("IsStop", "1");
		}else if(isStop == 0){
			obj.put("IsStop", "0");
		}
		
		if(defaultOption == 1){
			obj.put("DefaultOption", "1");
		}else if(defaultOption == 0){
			obj.put("DefaultOption", "0");
		}
		
		obj.put("AccountRemark", accountRemark);
		obj.put("CreateUserId", createUserId);
		// put replaces the string DefaultOption written above, so the request carries the raw int,
		// including values other than 0 and 1.
		obj.put("DefaultOption", defaultOption);
		// accountCode is sent under the key BankAccountName.
		obj.put("BankAccountName", accountCode);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_SaveAccount);
		requestServer(obj, api, ACT_Account_SaveAccount);
	}
	
	/**
	 * The caller builds the whole body, so no field is checked or added here.
	 */
	public void saveAccount(JSONObject object){
		String api = APPUrl.getTransPath(APPUrl.URL_Account_SaveAccount);
		requestServer(object, api, ACT_Account_SaveAccount);
	}
	
	/**
	 * 保存账户转账记录
	 * @param tranAmt
	 * @param contactId
	 * @param sobId
	 * @param tranRemark
	 * @param createUserId
	 * @throws JSONException 
	 */
	public void saveAccountTran(String strRof,String outAccountId,String inAccountId, 
			String tranAmt, String contactId,String sobId, 
			String feeType,String feeAmt,String tranRemark, 
			String outDate,String inDate,String tranUser,String createUserId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("OutAccountId", outAccountId);
		obj.put("InAccountId", inAccountId);
		// The amount is sent as the caller's string with no parsing.
		obj.put("TranAmt", tranAmt);
		
		obj.put("SOBId", sobId);
		obj.put("ContactId", contactId);
		obj.put("FeeType", feeType);
		obj.put("FeeAmt", feeAmt);
		obj.put("TranRemark", tranRemark);
		obj.put("OutDate", outDate);
		obj.put("CreateUserId", createUserId);
		obj.put("InDate", inDate);
		obj.put("TranUser", tranUser);
		
		obj.put("BranchId", strRof);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_SaveAccountTran);
		requestServer(obj, api, ACT_Account_SaveAccountTran);
	}

	/**
	 * Sends an empty body; the server decides what is counted.
	 */
	public void queryAccountCount() throws JSONException{
		JSONObject obj = new JSONObject();
		String api = APPUrl.getTransPath(APPUrl.URL_Account_QueryAccountCount);
		requestServer(obj, api, ACT_Account_QueryAccountCount);
	}
	
	public void removeBankAccount(String accountId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("AccountId", accountId);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_RemoveAccount);
		requestServer(obj, api, ACT_Account_RemoveAccount);
	}
	
	public void removeBankAccountTran(String tranId) throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("TranId", tranId);
		String api = APPUrl.getTransPath(APPUrl.URL_Account_RemoveAccountTran);
		requestServer(obj, api, ACT_Account_RemoveAccountTran);
	}
}
