/*
 * Builds JSON request bodies for customer records (search, detail, save, stop and remove), for
 * customer classes, and for the promotion, poster and new-client-count queries. Each body is
 * posted through the inherited requestServer to APPUrl.getTransPath of a URL constant, paired with
 * one of the ACT_ strings below. Several methods branch on BusiUtil.getProductType() and
 * BusiUtil.isOnlinePattern(), so the same call can send different keys depending on product and
 * mode. Where contact and set-of-books ids are sent, they come in as parameters. Only queryCustom
 * consults UserLoginInfo, and only for its permission check.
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

public class CustomBusiness extends BaseBusiness {
	/**
	 * These are the action strings passed to requestServer. ACT_QueryOrderPlusCustomCount carries
	 * the value "CustomBusiness.QueryNewNoAuditClientCount" and is sent with the
	 * new-no-audit-client-count URL.
	 */
	public static final String ACT_QueryCustom = "CustomBusiness.QueryCustom";
	public static final String ACT_QueryInitCustom = "CustomBusiness.QueryInitCustom";
	public static final String ACT_RemoveCustom = "CustomBusiness.removeCustom";
	public static final String ACT_StopCustom ="CustomBusiness.stopCustom";
	public static final String ACT_saveCustom = "CustomBusiness.saveCustom";
	public static final String ACT_QueryCustomDetail="CustomBusiness.QueryCustomDetail";
	public static final String ACT_QueryCustomType="CustomBusiness.QueryCustomType";
	public static final String ACT_QueryCustomerClass = "CustomBusiness.QueryCustomerClass";
	public final static String ACT_SaveCustomerClass = "CustomBusiness.SaveCustomerClass";
	public final static String ACT_RemoveCustomerClass = "CustomBusiness.RemoveCustomerClass";
	public final static String ACT_QueryClientClassById = "CustomBusiness.QueryClientClassById";
	public final static String ACT_QueryCustomClassByParentClassId = "CustomBusiness.QueryCustomClassByParentClassId";
	public static final String ACT_QueryGeneralAPInfo = "CustomBusiness.ACT_QueryGeneralAPInfo";//查询客户全民营销信息
	public static final String ACT_QueryGlobalAPState = "CustomBusiness.ACT_QueryGlobalAPState";//查询客户全民营销信息(全局)
	public static final String ACT_QueryQRCodeImg = "CustomBusiness.ACT_QueryQRCodeImg";//查询客户全民营销海报
	public static final String ACT_QueryNoAuditCustomDetail="CustomBusiness.QueryNoAuditCustomDetail";//查询未启用客户详情
	public final static String ACT_QueryOrderPlusCustom = "CustomBusiness.QueryOrderPlusCustom";//查询已开通订货的客户
	public final static String ACT_QueryOrderPlusCustomCount = "CustomBusiness.QueryNewNoAuditClientCount";//查询新客户信息
	public CustomBusiness(BaseActivity activity) {
		super(activity);
	}


	/**
	 * Searches customers page by page, sending Page and rp. searchKey and filterClient must not be
	 * null, since trim and equals are called on them; every other argument is put as given.
	 */
	public void queryCustom(String isAudit, String filterBranchId, String nowUserBranchId, String isSelect, String branchId, String isShared,
							String searchType, String searchKey, String classId, String clientRemark, String clientCode, String clientName, String clientLink, String clientTel,
							String clientClassName, String areaName, String contactId, String sobId, int page, int rp, String relateId, String isRelate,
							String isShowStop,String sortName,String sortOrder, String clientRank, String openInternetShopState, String busiUserId,String filterClient,
							boolean isQueryAll) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("FilterBranchId",filterBranchId);
		jsonObject.put("NowUserBranchId",nowUserBranchId);
		jsonObject.put("IsSelect",isSelect);
		jsonObject.put("BranchId",branchId);
		jsonObject.put("SearchType",searchType);
		jsonObject.put("ClientRemark", clientRemark);
		jsonObject.put("IsShared",isShared);
		jsonObject.put("ClassId", classId);
		jsonObject.put("SearchKey", searchKey.trim());
		jsonObject.put("ClientCode", clientCode);
		jsonObject.put("ClientName", clientName);
		jsonObject.put("ClientLink", clientLink);
		jsonObject.put("ClientTel",clientTel);
		jsonObject.put("ClientClassName", clientClassName);
		jsonObject.put("AreaName", areaName);
		jsonObject.put("contactid", contactId);
		jsonObject.put("sobid",sobId);
		jsonObject.put("Page", page);
		jsonObject.put("rp", rp);
		jsonObject.put("SortName", sortName);
		jsonObject.put("SortOrder", sortOrder);
		jsonObject.put("IsRelate", isRelate);
		jsonObject.put("IsShowStop",isShowStop);
		jsonObject.put("RelateId",relateId);
		jsonObject.put("ClientRank", clientRank);
		jsonObject.put("OpenInternetShopState", openInternetShopState);
		jsonObject.put("BusiUserId", busiUserId);
		
		jsonObject.put("IsAudit", isAudit);
		
		// A filter of "1" is rewritten to "2" unless the product type is 51. For example, "1" with
		// product type 2 is sent as "2", while with type 51 it stays "1". Other values are
		// unchanged.
		filterClient = filterClient.equals("1") && BusiUtil.getProductType() != 51 ? "2" : filterClient;
		
		jsonObject.put("FilterClient", filterClient);
		
		// PermFlag is added only when isQueryAll is true, the product type is not 2 and the
		// logged-in user is not an admin. In every other case no permission flag is sent.
		if(isQueryAll){
			if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin())
				jsonObject.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryCustom), ACT_QueryCustom);
	}

	/**
	 * Sends the same search body as queryCustom to the order-plus customer endpoint. It leaves out
	 * the audit, rank, shop-state, business-user and filter keys and skips the permission check.
	 */
	public void queryOrderPlusCustom(String filterBranchId, String nowUserBranchId, String isSelect, String branchId, String isShared, String searchType,
									 String searchKey, String classId, String clientRemark, String clientCode, String clientName, String clientLink, String clientTel,
									 String clientClassName, String areaName, String contactId, String sobId, int page, int rp, String relateId, String isRelate,
									 String isShowStop,String sortName,String sortOrder) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("FilterBranchId",filterBranchId);
		jsonObject.put("NowUserBranchId",nowUserBranchId);
		jsonObject.put("IsSelect",isSelect);
		jsonObject.put("BranchId",branchId);
		jsonObject.put("SearchType",searchType);
		jsonObject.put("ClientRemark", clientRemark);
		jsonObject.put("IsShared",isShared);
		jsonObject.put("ClassId", classId);
		jsonObject.put("SearchKey", searchKey.trim());
		jsonObject.put("ClientCode", clientCode);
		jsonObject.put("ClientName", clientName);
		jsonObject.put("ClientLink", clientLink);
		jsonObject.put("ClientTel",clientTel);
		jsonObject.put("ClientClassName", clientClassName);
		jsonObject.put("AreaName", areaName);
		jsonObject.put("contactid", contactId);
		jsonObject.put("sobid",sobId);
		jsonObject.put("Page", page);
		jsonObject.put("rp", rp);
		jsonObject.put("SortName", sortName);
		jsonObject.put("SortOrder", sortOrder);
		jsonObject.put("IsRelate", isRelate);
		jsonObject.put("IsShowStop",isShowStop);
		jsonObject.put("RelateId",relateId);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryOrderPlusCustom), ACT_QueryOrderPlusCustom);
	}


	/**
	 * Sends only the search key and the paging values.
	 */
	public void queryInitCustom(String searchKey, int page, int rp) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("SearchKey", searchKey);
		jsonObject.put("Page", page);
		jsonObject.put("rp", rp);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryInitCustom), ACT_QueryInitCustom);
	}
	
	/**
	 * customId is typed Object and put as it is, so a numeric or string id reaches the body
	 * unchanged.
	 */
	public void removeCustom(Object customId) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClientId", customId);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_RemoveCustom), ACT_RemoveCustom);
	}

	/**
	 * Sets the stop state of one customer; isStop is passed through without any check.
	 */
	public void stopCustom(String isStop,Object customId) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClientId", customId);
		jsonObject.put("IsStop", isStop);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_StopCustom), ACT_StopCustom);
	}
	
	/**
	 * Creates or updates a customer. Core fields are always sent, while the order-plus,
	 * business-user and account-period fields depend on product type and online mode. Several
	 * parameters go under keys unlike their names: for example, customCode2 becomes ClientZipCode
	 * and customCostgrade becomes ClientQQ.
	 */
	public void saveCustom(String customId, String customName, String customCode,
			String customTypeId,	String vendorsId, String choOption, 
			String isShared, String initReceAmt, String initClientCode,
			String customLinkMan, String clientTel, String custom_fax, String customEmail, 
			String customCode2, String customCostgrade, String customAadress,
			String othersRemark, String ContactId, String SOBId,
			String CreateUserId, String BranchId,
			String IsOpenAccountManage, String Aptype, String Period,
			String StartDate, String AccountDate, String CreditLimit,
			int IsStop, String clientRank, String openInternetShopState, String auditState, String newClientId, String initalId, String billUserId,
			String invitationCode, String userLoginName, String orderPlusUserId,String wxCode)
					throws JSONException 
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClientCode", customCode);//客户编码
		// An empty or null customId means a new customer, so the caller-supplied newClientId is
		// sent as ClientId instead.
		if(StringUtil.isStringEmpty(customId))
			jsonObject.put("ClientId", newClientId);
		else
			jsonObject.put("ClientId", customId);
		jsonObject.put("ClientName",customName);//客户名称
		jsonObject.put("ClassId",customTypeId);//客户分类ID
		jsonObject.put("SupplierId",vendorsId);
		jsonObject.put("InitReceAmt",initReceAmt);//期初应收款
		jsonObject.put("CompanyTel",initClientCode);//公司电话
		jsonObject.put("DefaultOption",choOption);//分销商默认选项
		jsonObject.put("IsShared",isShared);//共享到分销商
		jsonObject.put("ClientLink",customLinkMan);//联系人
		jsonObject.put("ClientTel",clientTel);//联系电话
		jsonObject.put("ClientFax",custom_fax);//传真
		jsonObject.put("ClientEmail",customEmail);//邮件
		jsonObject.put("ContactId", ContactId);
		jsonObject.put("SOBId", SOBId);
		jsonObject.put("CreateUserId", CreateUserId);
		jsonObject.put("ClientZipCode",customCode2);
		jsonObject.put("ClientQQ",customCostgrade);
		jsonObject.put("ClientAddress",customAadress);//联系地址
		jsonObject.put("BranchId", BranchId);
		jsonObject.put("ClientRemark",othersRemark);
		jsonObject.put("IsStop", IsStop);

		// Order-plus keys are sent only for product type 51 in online mode. auditState must not be
		// null on this path; "0" is sent as "2", and any other value as given.
		if(BusiUtil.getProductType() == 51 && BusiUtil.isOnlinePattern()){
			// IsOpenOrderPlus is "1" only when userLoginName is non-empty and is not the literal
			// 邀请开通 label. An empty name or that label gives "0".
			if(StringUtil.isStringNotEmpty(userLoginName) && !userLoginName.equals("邀请开通")){
				jsonObject.put("IsOpenOrderPlus","1");
			}else{
				jsonObject.put("IsOpenOrderPlus","0");
			}
			jsonObject.put("OrderPlusUserId",orderPlusUserId);
			jsonObject.put("UserLoginName",userLoginName);
			jsonObject.put("AuditState",auditState.equals("0") ? "2" : auditState);

		}

		// For any product type except 2, online mode sends billUserId and wxCode as BusiUserId and
		// WXCode. Offline mode instead puts wxCode in Ext2 and billUserId in Ext3.
		if (BusiUtil.getProductType()!= 2) {
			if (BusiUtil.isOnlinePattern()) {
				jsonObject.put("BusiUserId", billUserId);
				jsonObject.put("WXCode", wxCode);
			} else {
				jsonObject.put("Ext2", wxCode);//扩展字段2
				jsonObject.put("Ext3", billUserId);//扩展字段3
			}
		}

		// Account-period settings travel as a nested AccountPeriodInfo object. ClientRank is put
		// between these lines, but it goes on the top-level body.
		JSONObject acctountPeriodInfoObject = new JSONObject();
		acctountPeriodInfoObject.put("IsOpenAccountManage", IsOpenAccountManage);
		jsonObject.put("ClientRank",clientRank);
		
		acctountPeriodInfoObject.put("Period", Period);
		acctountPeriodInfoObject.put("StartDate", StartDate);
		acctountPeriodInfoObject.put("AccountDate", AccountDate);
		// CreditLimit is left out of the nested object when it is empty, rather than sent as an
		// empty string.
		if(StringUtil.isStringNotEmpty(CreditLimit))
			acctountPeriodInfoObject.put("CreditLimit", CreditLimit);
		acctountPeriodInfoObject.put("Aptype", Aptype);
		jsonObject.put("AccountPeriodInfo", acctountPeriodInfoObject);

		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_SaveCustom), ACT_saveCustom);
	}
	
	public void queryCustomDetail(String ClientId) throws JSONException 
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClientId", ClientId);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryCustomDetail), ACT_QueryCustomDetail);
	}

	/**
	 * Looks up a customer that is not yet enabled by login name rather than by client id.
	 */
	public void queryNoAuditCustomDetail(String userLoginName) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("UserLoginName", userLoginName);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryNoAuditCustomDetail), ACT_QueryNoAuditCustomDetail);
	}
	/**
	 * The promotion-info, global-state and QR-poster queries send an empty body. No put is made,
	 * so they declare no JSONException.
	 */
	public void queryGeneralAPInfo()
	{
		JSONObject jsonObject = new JSONObject();
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryGeneralAPInfo), ACT_QueryGeneralAPInfo);
	}

	public void queryGlobalAPState()
	{
		JSONObject jsonObject = new JSONObject();
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryGlobalAPState), ACT_QueryGlobalAPState);
	}

	public void queryQRCodeImg()
	{
		JSONObject jsonObject = new JSONObject();
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryGetInvitationQRCodeImg), ACT_QueryQRCodeImg);
	}

	/**
	 * Sends queryDateTime, as given, to the new-no-audit-client-count endpoint.
	 */
	public void queryOrderPlusCustomCount(String queryDateTime) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("QueryDateTime", queryDateTime);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryNewNoAuditClientCount), ACT_QueryOrderPlusCustomCount);
	}

	/**
	 * 根据客户父级分类获取客户分类
	 * */
	public void queryCustomClassByParentId(String parentId, int page, int rows) throws JSONException
	{
		// Fetches the child classes of parentId page by page; rows is sent as rp.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ParentClassId", parentId);
		jsonObject.put("Page", page);
		jsonObject.put("rp", rows);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_QueryCustomClassByParentClassId), ACT_QueryCustomClassByParentClassId);
	} 
	
	/**
	 * 保存客户分类
	 * @throws JSONException 
	 * */
	public void saveCustomClass(String classId, String parentClassId, String className,
			String contactId, String sobId, String branchId, String createUserId) throws JSONException
	{
		// Every argument is put as given, with no check that classId or parentClassId is
		// non-empty.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClassId", classId);
		jsonObject.put("ParentClassId", parentClassId);
		jsonObject.put("ClassName", className);
		jsonObject.put("ContactId", contactId);
		jsonObject.put("SOBId", sobId);
		jsonObject.put("BranchId", branchId);
		jsonObject.put("CreateUserId", createUserId);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_SaveCustomClass), ACT_SaveCustomerClass);
	}
	
	/**
	 * 删除客户分类
	 * @throws JSONException 
	 * */
	public void removeCustomClass(String classId) throws JSONException
	{
		// Removes a class by its id alone; no contact or set-of-books id is sent.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClassId", classId);
		requestServer(jsonObject, APPUrl.getTransPath(APPUrl.URL_RemoveCustomClass), ACT_RemoveCustomerClass);
	}
}
