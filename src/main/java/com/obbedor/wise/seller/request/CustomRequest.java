/*
 * Builds JSON request bodies for customer records and customer classes, and hands each one to the
 * inherited sendRequest with a route from ApiRouteTable.identity and one of the ACT_ tags declared
 * here. Every public method follows the same path: it creates a fresh JSONObject, puts its
 * arguments under the server's field names, then sends. No state is kept between calls, so the
 * methods can be called in any order on one instance. Paged searches, detail lookups, saves, stop
 * and remove operations each have their own route and tag.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends RequestDispatcher{
	/**
	 * Action tags passed as the third argument of sendRequest. They are public static but not
	 * final, so any code can reassign one, and that changes the tag of every later request of that
	 * kind.
	 */
	public static String ACT_QueryCustom = "CustomBusiness.QueryCustom";
	
	public static String ACT_QueryInitCustom = "CustomBusiness.QueryInitCustom";
	
	public static String ACT_RemoveCustom = "CustomBusiness.removeCustom";
	
	public static String ACT_StopCustom   = "CustomBusiness.stopCustom";
	
	public static String ACT_SaveCustom   = "CustomBusiness.saveCustom";
	
	public static String ACT_QueryCustomDetail = "CustomBusiness.QueryCustomDetail";	
	
	public static String ACT_QueryGeneralAPInfo = "CustomBusiness.ACT_QueryGeneralAPInfo";
	
	public static String ACT_QueryGlobalAPState = "CustomBusiness.ACT_QueryGlobalAPState";
	
	public static String ACT_QueryCustomClass = "CustomBusiness.QueryCustomClassByParentClassId";
	
	public static String ACT_QueryCustomType = "CustomBusiness.QueryCustomType";
	
	public static String ACT_QueryCustomerClass = "CustomBusiness.QueryCustomerClass";
	
	public static String ACT_SaveCustomerClass = "CustomBusiness.SaveCustomerClass";
	
	public static String ACT_RemoveCustomerClass = "CustomBusiness.RemoveCustomerClass";
	
	public static String ACT_QueryCustomerClassById = "CustomBusiness.QueryClientClassById";
	
	
	
	/**
	 * The activity is only forwarded to the RequestDispatcher constructor; this class keeps no
	 * fields of its own.
	 */
	public CustomRequest(BaseActivity act) {
		super(act);
	}
	
	/**
	 * Paged, filtered customer search. Most filter arguments go out under renamed keys:
	 * customercode becomes ClientCode, gsname becomes ClientClassName and areaclassname becomes
	 * AreaName. page and rp are sent as JSON numbers, not strings. With org.json, putting a null
	 * value removes the key, so a null filter argument is left out of the body rather than sent as
	 * null.
	 */
	public void queryCustomer(String filterBranchId,String nowUserBranchId,String isSelect,
			String branchId,String isShared,String searchType,String searchKey,String classId,String clientRemark,
			String customercode,
			String customername,String customerlink,String customertel,
			String gsname,String areaclassname,String contactid,String sobid,int page,int rp,String relateId,
			String isRelate,String isShowStop) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("FilterBranchId", filterBranchId);
		jsonObj.put("NowUserBranchId", nowUserBranchId);
		jsonObj.put("IsSelect", isSelect);		
		jsonObj.put("BranchId", branchId);
		jsonObj.put("SearchType", searchType);
		jsonObj.put("ClientRemark", clientRemark);
		jsonObj.put("IsShared", isShared);
		jsonObj.put("ClassId", classId);
		// Trimming strips spaces typed around the key, so " abc " is sent as "abc". A null
		// searchKey throws NullPointerException here, before any request is sent.
		jsonObj.put("SearchKey", searchKey.trim());
		jsonObj.put("ClientCode", customercode);
		jsonObj.put("ClientName", customername);
		jsonObj.put("ClientLink", customerlink);
		jsonObj.put("ClientTel", customertel);
		jsonObj.put("ClientClassName", gsname);
		jsonObj.put("AreaName", areaclassname);
		jsonObj.put("contactid", contactid);
		jsonObj.put("sobid", sobid);
		jsonObj.put("Page", page);
		jsonObj.put("rp", rp);
		// Sorting is fixed: every call asks for ClientCode in descending order, whatever the
		// filters are.
		jsonObj.put("SortName", "ClientCode");
		jsonObj.put("SortOrder", "desc");
		jsonObj.put("IsRelate", isRelate);
		jsonObj.put("IsShowStop", isShowStop);
		jsonObj.put("RelateId", relateId);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryCustomerUrl), ACT_QueryCustom);
	}
	
	/**
	 * Lighter paged search that takes only a key and paging values. Unlike queryCustomer, the key
	 * is sent untrimmed, and a null key is accepted; org.json then simply omits SearchKey.
	 */
	public void queryInitCustomer(String searchKey,int page,int rp) throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("SearchKey", searchKey);
		jsonObj.put("Page", page);
		jsonObj.put("rp", rp);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryInitCustomerUrl), ACT_QueryInitCustom);
	}
	
	/**
	 * customerId is an Object, so a numeric or a string id can be passed as is under ClientId.
	 */
	public void removeCustomer(Object customerId) throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClientId", customerId);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.removeCustomerUrl), ACT_RemoveCustom);
	}
	
	/**
	 * Sets the stop flag of one customer. isStop is sent as a string here, whereas saveCustomer
	 * sends IsStop as an int.
	 */
	public void stopCustomer(String isStop,Object customerId) throws JSONException{
		
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClientId", customerId);
		jsonObj.put("IsStop",isStop);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.stopCustomerUrl), ACT_StopCustom);
	}
	
	/**
	 * Creates or updates a customer in one request. The flat fields go at the top level, and
	 * isShareSupplier is sent as IsShared. The account-period settings go into a nested
	 * AccountPeriodInfo object: the open flag, period, start date, account date, the optional
	 * credit limit and the ap type.
	 */
	public void saveCustomer(String customerId, String customerName, String customerCode, 
			String classId, String supplierId, String defaultOption,String isShareSupplier, String initReceAmt, 
			String companyTel, String clientLink, String clientTel,
			String clientFax, String clientEmail, String clientZipCode,
			String clientQQ, String clientAddress,
			String clientRemark, String ContactId, String SOBId, String CreateUserId,String BranchId, 
			String OpenAcountFlag, String ApType, String Period,String StartDate, String AccountDate, String CreditLimitAmt,int IsStop) 
					throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClientCode", customerCode);
		jsonObj.put("ClientId", customerId);
		jsonObj.put("ClientName", customerName);
		jsonObj.put("ClassId", classId);
		jsonObj.put("SupplierId", supplierId);
		jsonObj.put("InitReceAmt", initReceAmt);
		jsonObj.put("CompanyTel", companyTel);
		jsonObj.put("DefaultOption",defaultOption);					
		jsonObj.put("IsShared", isShareSupplier);
		jsonObj.put("ClientLink",clientLink);
		jsonObj.put("ClientTel", clientTel);
		jsonObj.put("ClientFax",clientFax);
		jsonObj.put("ClientEmail",clientEmail);
		jsonObj.put("ContactId", ContactId);
		jsonObj.put("SOBId", SOBId);
		jsonObj.put("CreateUserId",CreateUserId);
		jsonObj.put("ClientZipCode", clientZipCode);
		jsonObj.put("ClientQQ", clientQQ);
		jsonObj.put("ClientAddress", clientAddress);
		jsonObj.put("BranchId", BranchId);
		jsonObj.put("ClientRemark", clientRemark);
		jsonObj.put("IsStop", IsStop);
		JSONObject accountPeriodInfo=new JSONObject();
		accountPeriodInfo.put("IsOpenAccountManage", OpenAcountFlag);
		accountPeriodInfo.put("Period", Period);
		accountPeriodInfo.put("StartDate", StartDate);
		accountPeriodInfo.put("AccountDate", AccountDate);
		// CreditLimit is added only when FormatUtil.isValidText accepts CreditLimitAmt; otherwise
		// the key is missing from AccountPeriodInfo entirely rather than sent blank.
		if(FormatUtil.isValidText(CreditLimitAmt)){
			accountPeriodInfo.put("CreditLimit", CreditLimitAmt);
		}
		accountPeriodInfo.put("Aptype", ApType);
		jsonObj.put("AccountPeriodInfo", accountPeriodInfo);
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.saveCustomerUrl), ACT_SaveCustom);
	}		
	
	
	public void queryCustomerById(String customerId) throws JSONException
	{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClientId", customerId);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryCustomerByIdUrl), ACT_QueryCustomDetail);
	}
	
	/**
	 * Sends an empty JSON body, so the route and tag alone select the data. Because nothing is
	 * put, this method and queryGlobalApState declare no JSONException.
	 */
	public void queryGeneralApInfo() {
		JSONObject jsonObj = new JSONObject();
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryGeneralApInfoUrl), ACT_QueryGeneralAPInfo);
	}
	
	public void queryGlobalApState(){
		JSONObject jsonObj = new JSONObject();
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryGlobalApStateUrl), ACT_QueryGlobalAPState);
	}
	
	
	/**
	 * Paged listing of the customer classes under ParentClassId, sent with the
	 * QueryCustomClassByParentClassId tag.
	 */
	public void queryCustomClassByParentClassId(String ParentClassId,int  Page,int rp)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ParentClassId", ParentClassId);
		jsonObj.put("Page", Page);
		jsonObj.put("rp", rp);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.queryCustomClassByParentClassIdUrl), ACT_QueryCustomClass);
		
	}
	
	
	/**
	 * Saves one customer class. Any null argument, for example a missing ClassId, is dropped from
	 * the body by org.json rather than sent as null.
	 */
	public void saveCustomerClass(String ClassId,String ParentClassId,String ClassName,String contactId,String sobId,String branchId,String creatUserId)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClassId", ClassId);
		jsonObj.put("ParentClassId", ParentClassId);
		jsonObj.put("ClassName", ClassName);
		jsonObj.put("ContactId", contactId);
		jsonObj.put("SOBId",sobId);
		jsonObj.put("BranchId", branchId);
		jsonObj.put("CreateUserId", creatUserId);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.saveClientClassUrl), ACT_SaveCustomerClass);
	}
	
	
	/**
	 * Removes one class by ClassId and tags the request with ACT_RemoveCustomerClass.
	 */
	public void removeCustomerClass(String classId)throws JSONException{
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put("ClassId", classId);
		
		sendRequest(jsonObj, ApiRouteTable.identity(ApiRouteTable.removeClientClassUrl), ACT_RemoveCustomerClass);
	}
	
}
