/*
 * Builds JSON requests for listing, reading, saving, stopping and deleting suppliers, and for
 * listing, saving and deleting supplier classes. Each method copies its arguments into a new
 * JSONObject under fixed key names and passes it to the inherited requestServer, along with a
 * route from APPUrl and an action-code constant. No state is kept between calls. Key spelling
 * differs between methods, for example contactid and sobid in the supplier calls but ContactId and
 * SOBId in saveSupplierClass, and the server receives these exact spellings.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierBusiness extends BaseBusiness{
	
	public static String  ACT_QuerySupplier = "SupplierBusiness.querySupplier";			//Action code 查询供应商列表

	public static String  ACT_QueryInitSupplier = "SupplierBusiness.queryInitSupplier";			//Action code 查询期初供应商列表

	public static String  ACT_RemoveSupplier = "SupplierBusiness.removeSupplier";			//Action code 删除供应商
	
	public static String  ACT_StopSupplier = "SupplierBusiness.stopSupllier";			//Action code 停用供应商
	
	public static String  ACT_QuerySupplierById = "SupplierBusiness.QuerySupplierById";			//Action code 查询供应商信息
	
	public static String  ACT_SaveSupplier = "SupplierBusiness.saveSupplier";			//Action code 保存供应商

	public static String ACT_QuerySupplierClass = "CustomBusiness.QuerySupplierClass";//  查询供应商类别列表

	public static String ACT_QuerySupplierClassByParentClassId = "SupplierBusiness.QuerySupplierClassByParentClassId=";

	public static String ACT_SaveSupplierClass = "CustomBusiness.SaveSupplierClass";//  保存供应商类别

	public static String ACT_RemoveSupplierClass = "CustomBusiness.RemoveSupplierClass";//  删除供应商类别

	public static String ACT_QuerySupplierClassById = "CustomBusiness.QuerySupplierClassById";//  查询供应商类别
			

	public SupplierBusiness(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * All filter arguments are sent unchanged except searchKey, which is trimmed, so searchKey
	 * must not be null; for example "  tea " is sent as "tea". page and rp go out as numbers, and
	 * every other filter goes out as a string.
	 */
	public void querySupplier(String filterBranchId,
			String nowUserBranchid,String isSelect,String branchId,String isShared,String searchType,String searchKey,
			String classId,String supplierRemark,String supplierCode,
			String supplierName,String supplierLink,String supplierTel,String contactId,
			String sobId,int page,int rp,String relateId,String isRelate,String isShowStop,String sortName,String sortOrder) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("FilterBranchId", filterBranchId);
		json.put("NowUserBranchId", nowUserBranchid);
		json.put("IsSelect", isSelect);
		json.put("BranchId",branchId);
		json.put("IsShared", isShared);
		json.put("SearchKey", searchKey.trim());
		json.put("SearchType", searchType);
		json.put("SupplierRemark", supplierRemark);
		json.put("ClassId",classId);
		json.put("SupplierCode", supplierCode);
		json.put("SupplierName", supplierName);
		json.put("SupplierLink", supplierLink);
		json.put("SupplierTel", supplierTel);
		// Lower-case keys are used here, unlike the capitalised keys around them.
		json.put("contactid",contactId);
		json.put("sobid", sobId);
		json.put("Page", page);
		json.put("rp", rp);
		json.put("SortName", sortName);
		json.put("SortOrder", sortOrder);
		json.put("IsRelate",isRelate);
		json.put("RelateId", relateId);
		json.put("IsShowStop", isShowStop);
	   	 requestServer(json, APPUrl.getTransPath(APPUrl.URL_QuerySupplier) , ACT_QuerySupplier);
	}
	
	/**
	 * Unlike querySupplier, this method does not trim searchKey, so surrounding spaces reach the
	 * server unchanged.
	 */
	public void queryInitSupplier(String searchKey,int page,int rp) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("SearchKey", searchKey);
		json.put("Page", page);
		json.put("rp", rp);
		  requestServer(json, APPUrl.getTransPath(APPUrl.URL_QueryInitSupplier) , ACT_QueryInitSupplier);
	}
	
	/**
	 * Pages through the child classes of parentClassId, using the same Page and rp pair as the
	 * supplier lists.
	 */
	public void querySupplierClassByParentId(String parentClassId, int page, int rp)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ParentClassId", parentClassId);
		json.put("Page", page);
		json.put("rp", rp);
		requestServer(
				json,
				APPUrl.getTransPath(APPUrl.URL_QuerySupplierClassByParentClassId),
				ACT_QuerySupplierClassByParentClassId);
	}
	
	/**
	 * supplierId is typed Object and put into the payload as it is, so a number stays a JSON
	 * number and a string stays a string. The id is also written to the debug log under the tag
	 * TAG before the request is sent.
	 */
	public void removeSupplier(Object supplierId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("SupplierId", supplierId);
		LogUtil.d("TAG", "supplierId" +supplierId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_RemoveSupplier) , ACT_RemoveSupplier);
	}
	
	/**
	 * isStop is a string here, but saveSupplier takes its IsStop as an int, so the same key can
	 * reach the server with different JSON types.
	 */
	public void stopSupplier(String isStop,Object supplierId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("SupplierId", supplierId);
		json.put("IsStop", isStop);
	    requestServer(json, APPUrl.getTransPath(APPUrl.URL_StopSupplier) , ACT_StopSupplier);
	}
	
	/**
	 * Sends only the id and logs it the same way removeSupplier does.
	 */
	public void querySupplierById(Object supplierId) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("SupplierId", supplierId);
		LogUtil.d("TAG", "supplierId" +supplierId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_QuerySupplierById) , ACT_QuerySupplierById);
	}
	
	/**
	 * supplierId, supplierCode and the other text fields are all sent as strings, including
	 * initPayAmt, so no amount is parsed or rounded on the client. Only isStop goes out as a
	 * number.
	 */
	public void saveSupplier(String supplierId,String supplierName,String supplierCode,String classId,
			String clientId,String defaultOption,String isShared,String initPayAmt,
			String companyTel,String supplierLink,String supplierTel,String supplierFax,String supplierEmail,
			String supplierZipCode,String supplierQq,String supplierAddress,String supplierRemark,String contactId,
			String sobId,String createUserId,String branchId,int isStop) throws JSONException{
		JSONObject json = new JSONObject();
		json.put("SupplierCode", supplierCode);
		json.put("SupplierId",  supplierId);
		json.put("SupplierName", supplierName);
		json.put("ClassId", classId);
		json.put("ClientId", clientId);
		json.put("InitPayAmt", initPayAmt);
		json.put("CompanyTel", companyTel);
		json.put("DefaultOption", defaultOption);
		json.put("SupplierLink", supplierLink);
		json.put("SupplierTel", supplierTel);
		json.put("SupplierFax", supplierFax);
		json.put("IsShared", isShared);
      	json.put("SupplierEmail", supplierEmail);
		json.put("contactid",  contactId);
		json.put("sobid", sobId);
		json.put("CreateUserId", createUserId);
		json.put("SupplierZipCode", supplierZipCode);
		json.put("SupplierQQ", supplierQq);
		json.put("SupplierAddress", supplierAddress);
		json.put("BranchId", branchId);
		json.put("SupplierRemark", supplierRemark);
		json.put("IsStop", isStop);
	    requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaveSupplier) , ACT_SaveSupplier);
	}
	
	/**
	 * The account key here is SOBId, not the sobid used by saveSupplier.
	 */
	public void saveSupplierClass(String classId, String parentClassId,
			String className, String contactId, String sobId,
			String branchId, String createUserId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ClassId", classId);
		json.put("ParentClassId", parentClassId);
		json.put("ClassName", className);
		json.put("ContactId", contactId);
		json.put("SOBId", sobId);
		json.put("BranchId", branchId);
		json.put("CreateUserId", createUserId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_SaveSupplierClass),
				ACT_SaveSupplierClass);
	}
	
	/**
	 * Sends only ClassId; nothing else about the class is included.
	 */
	public void removeSupplierClass(String classId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ClassId", classId);
		requestServer(json, APPUrl.getTransPath(APPUrl.URL_RemoveSupplierClass),
				ACT_RemoveSupplierClass);
	}
	
}
