/*
 * Builds JSON request bodies for write-off records (listing, detail, reversal and creation) and
 * for the bills they can be written off against. Each body goes to the inherited requestServer
 * together with a WriteOff transaction path and an action string. Every method stamps the body
 * with the logged-in user's contact and set-of-books ids from the UserLoginInfo singleton, so that
 * singleton must be filled before any call. Nothing is kept between calls: each method creates and
 * sends its own JSONObject.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearanceBusiness extends BaseBusiness {
	/**
	 * Each request method passes a different one of these action strings to requestServer,
	 * alongside its own WriteOff endpoint path.
	 */
	public static String ACT_Clearance_QueryClearanceList = "ClearanceBusiness.QueryClearanceList";
	public static String ACT_Clearance_AddClearance = "ClearanceBusiness.AddClearance";
	public static String ACT_Clearance_QueryReceivePayList = "ClearanceBusiness.QueryReceivePayList";
	public static String ACT_Clearance_RemoveClearance = "ClearanceBusiness.RemoveClearance";
	public static String ACT_Clearance_QueryClearanceDetail = "ClearanceBusiness.QueryClearanceDetail";
	
	public ClearanceBusiness(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * Lists write-off records one page at a time, with startNo and limit sent as Page and rp.
	 * isQueryAll widens the query whatever the user's own rights: it blanks LoginUserId, forces
	 * IsAdmin to true and suppresses BranchId.
	 */
	public void queryClearanceList(String searchType, String searchKey, String isShowWriteBack, String startBusiDate, String endBusiDate,
			String startCreateDate, String endCreateDate, String createUserId,
			String operateUserId, String woType,
			int startNo, int limit, String chooseId, boolean isClientChoose, String branchId, boolean isQueryAll,
			String sortName, String sortOrder) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("SearchKey", searchKey);
		jsonObject.put("SearchType",searchType);
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("StartBusiDate", startBusiDate);
		jsonObject.put("EndBusiDate", endBusiDate);
		jsonObject.put("StartCreateDate", startCreateDate);
		jsonObject.put("EndCreateDate", endCreateDate);
		jsonObject.put("CreateUserId", createUserId);
		jsonObject.put("OperateUserId", operateUserId);
		jsonObject.put("SortName", sortName);
		jsonObject.put("SortOrder", sortOrder);
		// An empty or null flag is sent as "0"; any other value passes through unchanged.
		jsonObject.put("IsShowWriteBack", StringUtil.isStringEmpty(isShowWriteBack) ? "0" : isShowWriteBack);//0表示不是查冲销记录，1表示查冲销记录
		
		//单个客户，供应商选择
		if(StringUtil.isStringNotEmpty(chooseId)){
			// When isClientChoose is false the id is sent as ClientId, and when true as
			// SupplierId. With an empty chooseId neither key is added.
			if(!isClientChoose)
				jsonObject.put("ClientId", chooseId);
			else
				jsonObject.put("SupplierId", chooseId);
		}
		
		// Shifts the caller's type code up by one before sending: "0" becomes "1", "1" becomes "2"
		// and "2" becomes "3". Any other value, such as "3", is sent as given.
		if("0".equals(woType)) woType = "1";
		else if("1".equals(woType)) woType = "2";
		else if("2".equals(woType)) woType = "3";
		
		jsonObject.put("BusiType", woType);
		jsonObject.put("Page", startNo);
		jsonObject.put("rp", limit);
		jsonObject.put("LoginUserId", isQueryAll ? "" : UserLoginInfo.getInstances().getUserId());
		
		// Product type 1 adds the user's system-branch flag. It adds the branch filter only when a
		// branch id is given and the query is not query-all.
		if(1 == BusiUtil.getProductType()) {
			jsonObject.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
			if(StringUtil.isStringNotEmpty(branchId) &&!isQueryAll)
				jsonObject.put("BranchId", branchId);
		}
		
		jsonObject.put("IsAdmin", isQueryAll ? true : UserLoginInfo.getInstances().getIsAdmin());
		
		requestServer(jsonObject, APPUrl.getTransPath("WriteOff/QueryList"),
				ACT_Clearance_QueryClearanceList);
	}
	
	/**
	 * Sends a write-back for the one write-off named by woId.
	 */
	public void removeClearance(String woId) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("WOId", woId);
		requestServer(jsonObject,APPUrl.getTransPath("WriteOff/WriteBack"),ACT_Clearance_RemoveClearance);
	}
	
	public void queryClearanceDetail(String woId) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("WOId", woId);
		requestServer(jsonObject,APPUrl.getTransPath("WriteOff/Detail"),ACT_Clearance_QueryClearanceDetail);
	}
		
	/**
	 * Pages through the bills that can be written off. busiUser must not be null, because equals
	 * is called on it below.
	 */
	public void queryReceivePayList(String contractAreaName, String branchId, String clientOrSupplier, String clientName,
			String supplierName, String busiStartDate, String busiEndDate,
			String createStartDate, String createEndDate, String busiUser,
			String createUser, boolean isChecked,int startNo, int limit,String searchKey) throws JSONException {
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("BillCode", contractAreaName);
		jsonObject.put("UserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("BranchId", branchId);
		jsonObject.put("Type", clientOrSupplier);
		jsonObject.put("ClientName", clientName);
		jsonObject.put("SupplierName", supplierName);
		jsonObject.put("StartBusiDate", busiStartDate);
		jsonObject.put("EndBusiDate", busiEndDate);
		jsonObject.put("StartCreateDate", createStartDate);
		jsonObject.put("EndCreateDate", createEndDate);
		jsonObject.put("BusiUserId", busiUser);
		jsonObject.put("CreateUserId", createUser);
		jsonObject.put("ProductType", BusiUtil.getProductType());
		
		// The overdue-only flag is honoured only when the type is "1". For any other type it is
		// sent as false, even if isChecked is true.
		boolean isOnlyOverdue = "1".equals(clientOrSupplier) ? isChecked : false;
		jsonObject.put("IsOnlyShowOverdueBill", isOnlyOverdue);
		
		if(1 == BusiUtil.getProductType()) {
			jsonObject.put("IsSysBranch", UserLoginInfo.getInstances().getIsSysBranch());
			jsonObject.put("LoginBranchId", UserLoginInfo.getInstances().getBranchId());
		}
		// A busiUser of "0" or "1" is treated as a user type rather than an id. The BusiUserId put
		// above is overwritten with an empty string, and the code is sent as BusiUserType.
		if(busiUser.equals("1") || busiUser.equals("0")){
			jsonObject.put("BusiUserId", "");
			jsonObject.put("BusiUserType", busiUser);
		}
		jsonObject.put("Page", startNo);
		jsonObject.put("rp", limit);
		// The free-text searchKey is sent under WFBusiDate.
		jsonObject.put("WFBusiDate", searchKey);
		requestServer(jsonObject, APPUrl.getTransPath("WriteOff/QueryBillList"),
				ACT_Clearance_QueryReceivePayList);
	}
	
	/**
	 * Creates a write-off, sending clearDetail as a string under BillDetail and fixing WOSource at
	 * 1. CreateUserId always comes from the logged-in user, not from a parameter.
	 */
	public void saveClearance(String writeBackNo, String branchId, String writeBackType, String chooseAreaId,
			String chooseTypeId, String handleUseId, String receDateStr,
			String sumPayAmt, String remark, String clearDetail) throws JSONException 
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("WONO", writeBackNo);
		jsonObject.put("ContactId", UserLoginInfo.getInstances().getContactId());
		jsonObject.put("SOBId", UserLoginInfo.getInstances().getSobId());
		jsonObject.put("BranchId", branchId);
		jsonObject.put("WOType", writeBackType);
		jsonObject.put("ClientName", chooseAreaId);
		jsonObject.put("SupplierName", chooseTypeId);
		jsonObject.put("WOUserId", handleUseId);
		jsonObject.put("WODate", receDateStr);
		jsonObject.put("WOAmt", sumPayAmt);
		jsonObject.put("WORemark", remark);
		jsonObject.put("WOSource", 1);
		jsonObject.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
		jsonObject.put("BillDetail", clearDetail);
		requestServer(jsonObject, APPUrl.getTransPath("WriteOff/Add"), ACT_Clearance_AddClearance);
	}
}
