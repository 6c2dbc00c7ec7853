/*
 * Builds JSON request bodies for customer and customer-class operations. Each body goes to the
 * inherited requestServer together with a path from APPUrl.getTransPath and an ACT_ string that
 * names the request. Every method returns nothing; only the JSON key names, the path and the ACT_
 * tag tie a call to the server. A few permission and filter fields read UserLoginInfo and the
 * BusiUtil product type at call time.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBusiness extends BaseBusiness {

	/**
	 * Each ACT_ value is the tag passed to requestServer, and every value in this class is
	 * different. ACT_QueryOrderPlusCustomCount's value reuses the endpoint name rather than its
	 * own constant name.
	 */
	public static final String ACT_QueryCustom = "CustomBusiness.QueryCustom";
	public static final String ACT_QueryInitCustom = "CustomBusiness.QueryInitCustom";
	public static final String ACT_QueryCustomDetail = "CustomBusiness.QueryCustomDetail";
	public static final String ACT_QueryCustomerClass = "CustomBusiness.QueryCustomerClass";
	public static final String ACT_QueryCustomClassByParentClassId = "CustomBusiness.QueryCustomClassByParentClassId";
	public static final String ACT_SaveCustomerClass = "CustomBusiness.SaveCustomerClass";
	public static final String ACT_RemoveCustomerClass = "CustomBusiness.RemoveCustomerClass";
	public static final String ACT_saveCustom = "CustomBusiness.saveCustom";
	public static final String ACT_StopCustom = "CustomBusiness.stopCustom";
	public static final String ACT_QueryOrderPlusCustom = "CustomBusiness.QueryOrderPlusCustom";
	public static final String ACT_QueryOrderPlusCustomCount = "CustomBusiness.QueryNewNoAuditClientCount";
    public static final String ACT_RemoveCustom = "CustomBusiness.removeCustom";
	public static final String ACT_QueryQRCodeImg = "CustomBusiness.ACT_QueryQRCodeImg";
	/**
	 * Only forwards the activity to BaseBusiness; this class adds no fields of its own.
	 */
	public CustomBusiness(BaseActivity activity) {
		super(activity);
	}

	/**
	 * 查询客户列表
	 * @throws JSONException
	 */
	public void queryCustom(String isAudit, String selectBranchId, String currentBranchId, String isSelect, String branchId,
							String isShared, String searchType, String key, String classId, String clientRemark, String clientCode, String clientName,
							String clientLink, String clientTel, String clientClassName, String clientArea, String contactid, String sobid,
							int page, int size, String triggerType, String clientType,String isShowBad,String sortName,String sortOrder,String clientRank,String openInternetShopState,String deccaType
		,String filterClient,boolean isShowReturnSignFlag) throws JSONException {
		// Parameter names do not always match the keys: clientType goes to IsRelate, isShowBad to
		// IsShowStop, triggerType to RelateId and deccaType to BusiUserId. If a String argument is
		// null, org.json drops that key instead of sending a null.
		JSONObject object = new JSONObject();
		object.put("FilterBranchId", selectBranchId);// 当前查看的哪个机构下的数据
		object.put("NowUserBranchId", currentBranchId);
		object.put("IsSelect", isSelect);
		object.put("BranchId", branchId);
		object.put("SearchType", searchType);
		object.put("ClientRemark", clientRemark);
		object.put("IsShared", isShared);
		object.put("ClassId", classId);
		// Only key is trimmed, so it must not be null; a null key throws NullPointerException
		// before any request is made.
		object.put("SearchKey", key.trim());// 查找关键字
		object.put("ClientCode", clientCode);// 客户编码
		object.put("ClientName", clientName);// 客户名称
		object.put("ClientLink", clientLink);// 客户联系人
		object.put("ClientTel", clientTel);// 客户电话
		object.put("ClientClassName", clientClassName);// 客户分类
		object.put("AreaName", clientArea);// 客户地区
		object.put("contactid", contactid);
		object.put("sobid", sobid);
		object.put("Page", page);// 分页参数
		object.put("Rp", size);// 分页参数
		object.put("SortName", sortName);
		object.put("SortOrder", sortOrder);
		object.put("IsRelate", clientType);
		object.put("IsShowStop", isShowBad);
		object.put("RelateId",triggerType);
		object.put("ClientRank",clientRank);
		//是否开通了网商城
		object.put("OpenInternetShopState",openInternetShopState);
		//业务员筛选条件
		object.put("BusiUserId",deccaType);
		object.put("IsAudit", isAudit);
		// 产品类型不是51时，筛选条件1按2处理
		object.put("FilterClient", filterClient.equals("1") && BusiUtil.getProductType() != 51 ? "2" : filterClient);
		// PermFlag is added only when all three conditions hold: the caller asks for it, the
		// product type is not 3, and the logged-in user is not an admin. Otherwise the key is
		// absent.
		if(isShowReturnSignFlag){
			if(BusiUtil.getProductType() !=3 && !UserLoginInfo.getInstances().getIsAdmin()){
				object.put("PermFlag",UserLoginInfo.getInstances().getPermFlag());
			}
		}
		requestServer(object, APPUrl.getTransPath("User/Client/QueryClient"),
				ACT_QueryCustom);
	}

	/**
	 * 级联查询客户列表
	 */
	public void queryOrderPlusCustom(String selectBranchId, String currentBranchId, String isSelect, String branchId,
							String isShared, String searchType, String key, String classId, String clientRemark, String clientCode, String clientName,
							String clientLink, String clientTel, String clientClassName, String clientArea, String contactid, String sobid,
									int page, int size, String triggerType, String clientType,String isShowBad,String sortName,String sortOrder) throws JSONException {
		// Sends the same fields as queryCustom, minus ClientRank, OpenInternetShopState,
		// BusiUserId, IsAudit, FilterClient and PermFlag, to the QueryOrderPlusUserList path. key
		// is trimmed here too, so it must be non-null.
		JSONObject object = new JSONObject();
		object.put("FilterBranchId", selectBranchId);// 当前查看的哪个机构下的数据
		object.put("NowUserBranchId", currentBranchId);
		object.put("IsSelect", isSelect);
		object.put("BranchId", branchId);
		object.put("SearchType", searchType);
		object.put("ClientRemark", clientRemark);
		object.put("IsShared", isShared);
		object.put("ClassId", classId);
		object.put("SearchKey", key.trim());// 查找关键字
		object.put("ClientCode", clientCode);// 客户编码
		object.put("ClientName", clientName);// 客户名称
		object.put("ClientLink", clientLink);// 客户联系人
		object.put("ClientTel", clientTel);// 客户电话
		object.put("ClientClassName", clientClassName);// 客户分类
		object.put("AreaName", clientArea);// 客户地区
		object.put("contactid", contactid);
		object.put("sobid", sobid);
		object.put("Page", page);// 分页参数
		object.put("Rp", size);// 分页参数
		object.put("SortName", sortName);
		object.put("SortOrder", sortOrder);
		object.put("IsRelate", clientType);
		object.put("IsShowStop", isShowBad);
		object.put("RelateId",triggerType);
		requestServer(object, APPUrl.getTransPath("User/Client/QueryOrderPlusUserList"),
				ACT_QueryOrderPlusCustom);
	}

	/**
	 * 初始化查询客户列表
	 * @param key
	 * @param page
	 * @param size
	 * @throws JSONException
	 */
	public void queryInitCustom(String key, int page, int size)
			throws JSONException {

		JSONObject object = new JSONObject();
		// Unlike queryCustom, this sends the key untrimmed, and a null key simply leaves SearchKey
		// out.
		object.put("SearchKey", key);
		object.put("Page", page);
		object.put("Rp", size);
		requestServer(object, APPUrl.getTransPath("User/Client/QueryInitClient"),
				ACT_QueryInitCustom);
	}
	
	
	
	/**
	 * 停用客户
	 * 
	 * @throws JSONException
	 */
	public void stopCustom(String isStop, Object id) throws JSONException {
		JSONObject object = new JSONObject();
		// id is taken as an Object, so whatever type the caller passes, such as a String or a
		// number, is stored under ClientId as that type.
		object.put("ClientId", id);
		object.put("IsStop", isStop);
		requestServer(object, APPUrl.getTransPath("User/Client/StopClient"),ACT_StopCustom);
	}
	
	
	
	/**
	 * 查询详情
	 * 
	 * @throws JSONException
	 */
	public void queryCustomDetail(String id) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ClientId", id);
		requestServer(object,APPUrl.getTransPath("User/Client/QueryClientById"),ACT_QueryCustomDetail);
	}

	/**
	 * 查询客户邀请二维码
	 */
	public void queryQRCodeImg() {

		// No fields are sent; the path alone identifies the request.
		JSONObject object = new JSONObject();

		requestServer(object, APPUrl.getTransPath("User/Client/GetInvitationQRCodeImg"), ACT_QueryQRCodeImg);
	}

	/**
	 * 查询新进线上认证客户数目
	 * @param nyyMMdd
	 * @throws JSONException
	 */
	public void queryOrderPlusCustomCount(String nyyMMdd) throws JSONException {
		JSONObject object = new JSONObject();
		// nyyMMdd is passed through unchanged as QueryDateTime; no formatting or check happens
		// here.
		object.put("QueryDateTime",nyyMMdd);
		requestServer(object, APPUrl.getTransPath("User/Client/QueryNewNoAuditClientCount"),ACT_QueryOrderPlusCustomCount);
	}
	
	/**
	 * 根据父分类Id查询客户分类
	 * @throws JSONException
	 */
	public void queryCustomClassByParentId(String classId, int page, int size) throws JSONException{
		JSONObject object = new JSONObject();
		// Page and Rp are the same paging keys the customer list queries use.
		object.put("ParentClassId", classId);
		object.put("Page", page);
		object.put("Rp", size);
		requestServer(object, APPUrl.getTransPath("User/Client/QueryClientClassByParentClassId"),ACT_QueryCustomClassByParentClassId);
	}
	
	/**
	 * 保存客户分类
	 * @param classId
	 * @param routeClassId
	 * @throws JSONException
	 */
	public void saveCustomClass(String classId, String routeClassId, String className, String contactId, String sobId, String branchId, String createUserId) throws JSONException {
		JSONObject object = new JSONObject();
		// routeClassId is sent as ParentClassId. The keys SOBId and ContactId differ in case from
		// queryCustom's sobid and contactid. JSON keys are case-sensitive, so the two spellings
		// are not interchangeable.
		object.put("ClassId",classId);
		object.put("ParentClassId",routeClassId);
		object.put("ClassName",className);
		object.put("ContactId",contactId);
		object.put("SOBId",sobId);
		object.put("BranchId",branchId);
		object.put("CreateUserId",createUserId);
		requestServer(object, APPUrl.getTransPath("User/Client/SaveClientClass"),ACT_SaveCustomerClass);
	}
	
	/**
	 * 删除客户分类
	 * @param classId
	 * @throws JSONException
	 */
	public void removeCustomClass(String classId) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("ClassId", classId);
		requestServer(object, APPUrl.getTransPath("User/Client/RemoveClientClass"), ACT_RemoveCustomerClass);
	}
}
