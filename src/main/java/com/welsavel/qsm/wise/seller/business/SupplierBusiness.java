/*
 * Wraps the supplier endpoints. These cover a filtered, paged supplier search, a paged search of
 * common suppliers, paging through the child classes of a supplier class, setting a supplier's
 * stop flag, and saving or removing a supplier class. Each method copies its arguments into a new
 * JSONObject under the server's key names, resolves a route with APPUrl.getTransPath and calls the
 * inherited requestServer with an action string. Nothing is stored on the instance, so the calls
 * are independent of each other.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierBusiness extends BaseBusiness {

	public SupplierBusiness(BaseActivity parent) {
		super(parent);
	}

	/**
	 * 
	 * @Description:查询供货客户
	 * @throws JSONException
	 */

	public static String ACT_QuerySupplier = "SupplierBusiness.querySupplier";

	/**
	 * Each of the 22 arguments is put under a key spelled exactly like its parameter, including
	 * the lowercase contactid and sobid, so renaming a parameter here does not change the wire key
	 * but editing a put string does.
	 */
	public void querySupplier(String FilterBranchId, String NowUserBranchId,
			String IsSelect, String BranchId, String IsShared,
			String SearchType, String SearchKey, String ClassId,
			String SupplierRemark, String SupplierCode, String SupplierName,
			String SupplierLink, String SupplierTel, String contactid,
			String sobid, int Page, int Rp, String RelateId, String IsRelate,
			String IsShowStop, 
			String SortName, String SortOrder)
			throws JSONException {
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("FilterBranchId", FilterBranchId);
		JsonParam.put("NowUserBranchId", NowUserBranchId);
		JsonParam.put("IsSelect", IsSelect);
		JsonParam.put("BranchId", BranchId);
		JsonParam.put("IsShared", IsShared);
		// SearchKey is the only argument that is transformed; trimming means a null SearchKey
		// throws NullPointerException before any request is made.
		JsonParam.put("SearchKey", SearchKey.trim());
		JsonParam.put("SearchType", SearchType);
		JsonParam.put("SupplierRemark", SupplierRemark);
		JsonParam.put("ClassId", ClassId);
		JsonParam.put("SupplierCode", SupplierCode);
		JsonParam.put("SupplierName", SupplierName);
		JsonParam.put("SupplierLink", SupplierLink);
		JsonParam.put("SupplierTel", SupplierTel);
		JsonParam.put("contactid", contactid);
		JsonParam.put("sobid", sobid);
		// Page and Rp go out as JSON numbers, while the other filters, including the flag-like
		// ones such as IsShared and IsShowStop, are sent as strings.
		JsonParam.put("Page", Page);
		JsonParam.put("Rp", Rp);
		JsonParam.put("SortName", SortName);
		JsonParam.put("SortOrder", SortOrder);
		JsonParam.put("IsRelate", IsRelate);//1是从商品或盘点或调拨来
		JsonParam.put("RelateId", RelateId);  //关联商品或盘点或调拨来的Id
		JsonParam.put("IsShowStop", IsShowStop);//1显示停用的，0不显示停用的 
		String transpath = APPUrl
				.getTransPath("User/Supplier/QuerySupplier");
		this.requestServer(JsonParam, transpath, ACT_QuerySupplier);
	}

	/**
	 * 
	 * @Description:查询常用供货客户
	 * @param SearchKey
	 * @param Page
	 * @param Rp
	 * @throws JSONException
	 */

	public static String ACT_QueryInitSupplier = "SupplierBusiness.queryInitSupplier";

	/**
	 * SearchKey is sent as given, without the trim applied in querySupplier, so surrounding spaces
	 * reach the server and a null value is not dereferenced here.
	 */
	public void queryInitSupplier(
			String SearchKey, int Page, int Rp) throws JSONException {
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("SearchKey", SearchKey);
		JsonParam.put("Page", Page);
		JsonParam.put("Rp", Rp);
		String transpath = APPUrl
				.getTransPath("User/Supplier/QueryInitSupplier");
		this.requestServer(JsonParam, transpath, ACT_QueryInitSupplier);
	}

	/*
	 * 获取子节点
	 */
	public static String ACT_QuerySupplierClassByParentClassId = "SupplierBusiness.QuerySupplierClassByParentClassId=";

	/**
	 * @param parentClassId
	 *            父分类Id
	 * @param page
	 * @param rp
	 * @throws JSONException
	 */
	public void querySupplierClassByParentId(String parentClassId, int page,
			int rp) throws JSONException {
		// Pages through the children of parentClassId using the same Page/Rp pair as the supplier
		// searches.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("ParentClassId", parentClassId);
		jsonParam.put("Page", page);
		jsonParam.put("Rp", rp);
		String transpath = APPUrl
				.getTransPath("User/Supplier/QuerySupplierClassByParentClassId");
		this.requestServer(jsonParam, transpath,
				ACT_QuerySupplierClassByParentClassId);
	}

	/**
	 * 
	 * @param isStop
	 *            停用标识
	 * @param supplierId
	 *            供货客户Id
	 * @throws JSONException
	 */
	public static String ACT_StopSupplier = "SupplierBusiness.stopSupllier";

	/**
	 * supplierId is declared as Object, so it is serialized with whatever JSON type the caller
	 * supplies, while isStop is a String parameter.
	 */
	public void stopSupplier(String isStop, Object supplierId)
			throws JSONException {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("SupplierId", supplierId);
		jsonParam.put("IsStop", isStop);
		String transpath = APPUrl.getTransPath("User/Supplier/StopSupplier");
		this.requestServer(jsonParam, transpath, ACT_StopSupplier);
	}

	/**
	 * 保存客户分类
	 * 
	 * @throws JSONException
	 */
	public static String ACT_SaveSupplierClass = "CustomBusiness.SaveSupplierClass";

	public void saveSupplierClass(String classId, String parentClassId,
			String className, String contactId, String sobId,
			String branchId, String CreateUserId) throws JSONException {

		// Key casing is set per endpoint: this body uses ContactId and SOBId, whereas
		// querySupplier sends contactid and sobid, so keys must be copied exactly when adding
		// fields.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("ClassId", classId);
		jsonParam.put("ParentClassId", parentClassId);
		jsonParam.put("ClassName", className);
		jsonParam.put("ContactId", contactId);
		jsonParam.put("SOBId", sobId);
		jsonParam.put("BranchId", branchId);
		jsonParam.put("CreateUserId", CreateUserId);
		String transpath = APPUrl
				.getTransPath("User/Supplier/SaveSupplierClass");
		requestServer(jsonParam, transpath, ACT_SaveSupplierClass);
	}

	/**
	 * 删除客户分类
	 * 
	 * @param classId
	 * @throws JSONException
	 */
	public static String ACT_RemoveSupplierClass = "CustomBusiness.RemoveSupplierClass";

	public void removeSupplierClass(String classId) throws JSONException {

		// Only the class id is sent; the request gives no parent or branch context.
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("ClassId", classId);
		String transpath = APPUrl
				.getTransPath("User/Supplier/RemoveSupplierClass");
		requestServer(jsonParam, transpath, ACT_RemoveSupplierClass);
	}
	/**
	 * 查询供货客户分类
	 */
	public static String ACT_QuerySupplierClass = "CustomBusiness.QuerySupplierClass";

}
