/*
 * Sends supplier and supplier-class requests. Each method copies its arguments into a new
 * JSONObject under fixed server field names, then hands it to the inherited sendRequest with an
 * ApiRouteTable route and a tag string. Nothing is kept between calls, so the methods can run in
 * any order. Contact, set-of-books and branch ids come from the caller, not from a session. Key
 * spelling differs between bodies: supplier bodies use contactid and sobid, while class bodies use
 * ContactId and SOBId. When adding a field, copy the spelling used by the method being changed.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.request.RequestDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierRequest extends RequestDispatcher{

	public SupplierRequest(BaseActivity mActivity) {
		super(mActivity);
	}
	
	/**
	 * Tags handed to sendRequest with each body; each request method below sends exactly one of
	 * them.
	 */
	public static String QUERY_SUPPLIER="SupplierBusiness.querySupplier";
	public static String QUERY_INIT_SUPPLIER="SupplierBusiness.queryInitSupplier";
	public static String REMOVE_SUPPLIER="SupplierBusiness.removeSupplier";
	public static String STOP_SUPPLIER="SupplierBusiness.stopSupllier";
	public static String EDIT_SUPPLIER="SupplierBusiness.editSupplier";
	public static String SAVE_SUPPLIER="SupplierBusiness.saveSupplier";
	public static String QUERY_SUPPLIER_CLASS="CustomBusiness.QuerySupplierClass";
	public static String QUERY_SUPPLIER_CLASS_BY_PARENT="SupplierBusiness.QuerySupplierClassByParentClassId=";
	public static String SAVE_SUPPLIER_CLASS="CustomBusiness.SaveSupplierClass";
	public static String REMOVE_SUPPLIER_CLASS="CustomBusiness.RemoveSupplierClass";
	public static String QUERY_SUPPLIER_CLASS_BY_ID="CustomBusiness.QuerySupplierClassById";
	
	/**
	 * Paged supplier search with many filters. Page and rp are sent as numbers, every filter is
	 * sent as the string given, and the sort is fixed to SupplierCode in descending order.
	 */
	public void querySupplierList(String filterBranchId,String nowUserBranchId,String isSelect,String branchId,String isShared,String searchType,String searchKey,String classId,String supplierRemark,String supplierCode,String supplierName,String supplierLink,String supplierTel,String contactId,String sobId,int Page,int rp, String relateId, String isRelate, String isShowStop) throws JSONException{
		JSONObject bodyData = new JSONObject();
		
		bodyData.put("FilterBranchId", filterBranchId);
		bodyData.put("NowUserBranchId", nowUserBranchId);
		bodyData.put("IsSelect", isSelect);
		bodyData.put("BranchId", branchId);
		bodyData.put("IsShared", isShared);
		// Only the search key is trimmed, so spaces around any other filter reach the server
		// unchanged. A null searchKey throws NullPointerException here, before anything is sent.
		bodyData.put("SearchKey", searchKey.trim());
		bodyData.put("SearchType", searchType);
		bodyData.put("SupplierRemark", supplierRemark);
		bodyData.put("ClassId", classId);
		bodyData.put("SupplierCode", supplierCode);
		bodyData.put("SupplierName", supplierName);
		bodyData.put("SupplierLink", supplierLink);
		bodyData.put("SupplierTel", supplierTel);
		bodyData.put("contactid", contactId);
		bodyData.put("sobid", sobId);
		bodyData.put("Page", Page);
		bodyData.put("rp", rp);
		bodyData.put("SortName", "SupplierCode");
		bodyData.put("SortOrder", "desc");
		bodyData.put("IsRelate", isRelate);
		bodyData.put("RelateId", relateId);
        bodyData.put("IsShowStop", isShowStop);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.querySupplierUrl), QUERY_SUPPLIER);
	}

	/**
	 * Paged search that takes only a key and paging values; unlike querySupplierList, the key is
	 * sent untrimmed.
	 */
	public void queryInitSupplierList(String searchKey,int Page,int rp) throws JSONException{
		JSONObject bodyData = new JSONObject();
		
		bodyData.put("SearchKey", searchKey);
		bodyData.put("Page", Page);
		bodyData.put("rp", rp);
		
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.queryInitSupplierUrl), QUERY_INIT_SUPPLIER);
	}
	
	/**
	 * Requests the classes whose parent is classId, one page of rp rows at a time.
	 */
	public void querySupplierClassByParent(String classId,int Page,int rp) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("ParentClassId", classId);
		bodyData.put("Page", Page);
		bodyData.put("rp", rp);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.querySupplierClassByParentClassIdUrl), QUERY_SUPPLIER_CLASS_BY_PARENT);
	}
	
	
	/**
	 * The id is taken as Object, so a string or a number is stored as given by JSONObject.put. The
	 * id is written to the debug log before the request goes out.
	 */
	public void removeSupplier(Object supplierId) throws JSONException{
			JSONObject bodyData = new JSONObject();
			bodyData.put("SupplierId", supplierId);
			LogUtil.debug("TAG", "supplierId"+supplierId);
			sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.removeSupplierUrl), REMOVE_SUPPLIER);		
	}
	
	/**
	 * IsStop is sent as the caller's string here, while saveSupplier sends its IsStop value as an
	 * int.
	 */
	public void stopSupplier(String isStop,Object SupplierId) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("SupplierId", SupplierId);
		bodyData.put("IsStop", isStop);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.stopSupplierUrl), STOP_SUPPLIER);		
}

	/**
	 * Despite the name, this fetches one supplier through the query-by-id route, and the reply
	 * carries the EDIT_SUPPLIER tag. The id is logged first, as in removeSupplier.
	 */
	public void editSupplier(Object supplierId) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("SupplierId", supplierId);
		LogUtil.debug("TAG", "supplierId"+supplierId);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.querySupplierByIdUrl), EDIT_SUPPLIER);
	}
	
	/**
	 * Sends every supplier field in one body. Some keys do not follow the parameter names: the
	 * trailing int param becomes IsStop and address becomes SupplierAddress.
	 */
	public void saveSupplier(String supplierId,String supplierName,String supplierCode,String ClassId,String clientId,String defaultOption,String isShared,String initPayAmt,String companyTel,
			String supplierLink,String supplierTel,String supplierFax,String supplierEmail,String supplierZipCode,String supplierQQ,String address,String supplierRemark,
			String contactId,String sobId,String createUserId,String branchId,int param) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("SupplierCode", supplierCode);
		bodyData.put("SupplierId", supplierId);
		bodyData.put("SupplierName", supplierName);
		bodyData.put("ClassId", ClassId);
		bodyData.put("ClientId", clientId);
		bodyData.put("InitPayAmt", initPayAmt);
		bodyData.put("CompanyTel", companyTel);
		bodyData.put("DefaultOption", defaultOption);
		bodyData.put("SupplierLink", supplierLink);
		bodyData.put("SupplierTel", supplierTel);
		bodyData.put("SupplierFax", supplierFax);
		bodyData.put("IsShared", isShared);
		bodyData.put("SupplierEmail", supplierEmail);
		bodyData.put("contactid", contactId);
		bodyData.put("sobid", sobId);
		bodyData.put("CreateUserId", createUserId);
		bodyData.put("SupplierZipCode", supplierZipCode);
		bodyData.put("SupplierQQ", supplierQQ);
		bodyData.put("SupplierAddress", address);
		bodyData.put("BranchId", branchId);
		bodyData.put("SupplierRemark", supplierRemark);
		bodyData.put("IsStop", param);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.saveSupplierUrl), SAVE_SUPPLIER);
	}
	
	/**
	 * Saves a class with its parent class id. The contact and set-of-books ids use the capitalised
	 * keys ContactId and SOBId here, not the lowercase supplier keys.
	 */
	public void saveSupplierClass(String classId,String parentClassId,String className,String contactId,String sobId,String branchId,String createUserId) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("ClassId", classId);
		bodyData.put("ParentClassId", parentClassId);
		bodyData.put("ClassName", className);
		bodyData.put("ContactId", contactId);
		bodyData.put("SOBId", sobId);
		bodyData.put("BranchId", branchId);
		bodyData.put("CreateUserId", createUserId);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.saveSupplierClassUrl), SAVE_SUPPLIER_CLASS);
	}
	
	/**
	 * Only the class id is sent.
	 */
	public void removeSupplierClass(String classId) throws JSONException{
		JSONObject bodyData = new JSONObject();
		bodyData.put("ClassId", classId);
		sendRequest(bodyData, ApiRouteTable.identity(ApiRouteTable.removeSupplierClassUrl), REMOVE_SUPPLIER_CLASS);
	}
}
