/*
 * Builds JSON request bodies for shared business queries (bill numbers, barcode lookup, global
 * search, employee, customer and supplier lists, year-end balance carry-over, serial-number
 * detail, overdue checks and usage tracking) and hands each to the inherited sendRequest with a
 * route and an action string. Most methods fill parameters from their arguments and from the
 * LoginSession singleton, which supplies user id, branch id, contact id, SOB id and the admin and
 * system-branch flags. Routes mostly come from ApiRouteTable, some wrapped in
 * ApiRouteTable.identity, some passed directly, and a few written as literal paths. The only state
 * kept between calls is the pair of static maps that limit repeated buried-point records.
 */
package com.obbedor.app.core.common;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共接口
 *
 */
public class CommonBusinessRequest extends RequestDispatcher {
	/**
	 * Action
	 */
	public static String sobStateAction = "ACT_StoreReserve_GetSOBState";
	public static String billNoByTypeAction = "CommonBusiness.QueryBillNoByType";
	
	/**
	 * Each action string goes to sendRequest as its third argument next to the route; some are
	 * shared, as employeeListAction by four employee queries and snDetailAction by both
	 * serial-number queries.
	 */
	public static String productByBarcodeAction = "CommonBusiness.QueryProductByBarcode";
	public static String searchListAction = "CommonBusiness.searchList";
	public static String customerListAction = "CommonBusiness.ACT_QueryCustomerList";
	public static String employeeListAction = "CommonBusiness.ACT_QueryEmployee";
	public static String shopGuideListAction = "CommonBusiness.ACT_QueryShopGuide";
	public static String supplierListAction = "CommonBusiness.ACT_QuerySupplier";
	public static String buyUsersListAction = "CommonBusiness.ACT_QueryBuyUsers";
	
	public static String snDetailAction = "CommonBusiness.querysnDetail";
	
	public static String ioStateAction = "CommonBusiness.queryIOState";
	
	public static String clientOverdueAction = "AccountPeriod_QueryClientOverdue";
	public static String overdueByClientAction = "AccountPeriod_QueryIsOverdueByClient";
	
	public static String updateLastLookDateAction = "CommonBusiness.updateLastLookDate";
	
	public static String overallProductDetailAction = "CommonBusiness.ACT_OverallsearchProductDetail";
	
	/**
	 * 年度结转相关接口
	 */
	public static String balanceListAction = "Balance/QueryBalanceList";
	public static String isWaitBalanceAction = "Balance/IsWaitBalance";
	public static String waitBalanceInsertAction = "Balance/WaitBalanceInsert";
	public static String waitBalanceCancelAction = "Balance/WaitBalanceCanCel";
	public static String nowYearBalanceCountAction = "Balance/QueryNowYearBalanceCount";
	public static String balanceStateAction = "Balance/QueryBalanceState";
	public static String sysConfigAction = "SystemConfig/QueryAllSysConfig";
	
	/**
	 * 单据类型编码
	 */
	public static String billTypeCode3 = "3";
	public static String billTypeCode4 = "4";
	public static String billTypeCode26 = "26";
	
	public static String billTypeCode7 = "7";
	
	public static String billTypeCode12 = "12";
	public static String billTypeCode13 = "13";
	
	public static String billTypeCode15 = "15";
	public static String billTypeCode16 = "16";
	public static String billTypeCode17 = "17";
	public static String billTypeCode18 = "18";
	public static String billTypeCode19 = "19";
	
	public static String billTypeCode8 = "8";
	
	public static String billTypeCode21 = "21";
	
	public static String billTypeCode20 = "20";
	
	/**
	 * The activity is only handed to RequestDispatcher; every query below sends through the
	 * inherited sendRequest.
	 */
	public CommonBusinessRequest(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * 查询单据单号
	 * @param setType 单据类型
	 * @param contactId 往来单位ID
	 * @param sobId 账套ID
	 */
	public void queryBillNoByType(String setType, String contactId, String sobId) throws JSONException {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("SetType", setType);
		jsonParam.put("ContactId", contactId);
		jsonParam.put("SOBId", sobId);
		// Type is always sent as "1"; callers cannot choose it.
		jsonParam.put("Type", "1");
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryBillNoByTypeUrl), billNoByTypeAction);
	}
	
	/**
	 * 根据条码获取商品信息
	 * @param barCode
	 */
	public void queryProductByBarcode(String barCode) throws JSONException {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("BarCode", barCode);
		
		// The route here is a literal path wrapped by ApiRouteTable.identity rather than a
		// constant from the table.
		sendRequest(jsonParam, ApiRouteTable.identity("Common/QueryCommonProductInfoByBarCode"), productByBarcodeAction);
	}
	
	/**
	 * 全局搜索
	 * @param fromScan 是否扫码搜索
	 * @param billType 单据类型
	 * @param searchKey 搜索输入值
	 * @param page 
	 * @param pageSize 
	 */
	public void searchList(String fromScan, String billType, String searchType, String searchKey, int page, int pageSize) throws JSONException {
		String userid = null;
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("FromScan", fromScan);
		JsonParam.put("BillType", billType);
		// searchKey is trimmed before sending, so it must not be null or the call throws before
		// any request is made.
		JsonParam.put("SearchKey", searchKey.trim());
		JsonParam.put("SearchType", searchType);
		
		// Admins send an empty BillTypeList; other users send the comma-joined bill types from
		// AppCommonHelper.getViewableBillTypes.
		if(LoginSession.getInstance().isAdmin()){
			JsonParam.put("BillTypeList", "");
		}else{
			JSONArray billtypes = AppCommonHelper.getViewableBillTypes();
			
			StringBuffer billtypearray = new StringBuffer();
			// Joins without a trailing comma: for [3, 4, 26] the loop appends "3,", "4," then
			// "26", giving "3,4,26"; an empty array yields an empty string, the same value admins
			// send.
			for(int i = 0; i < billtypes.length(); i ++){
				if(i != billtypes.length() -1)
					billtypearray.append(billtypes.get(i) + ",");
				else billtypearray.append(billtypes.get(i));
			}
			
			JsonParam.put("BillTypeList", billtypearray.toString());
		}
		
		userid = LoginSession.getInstance().getUserId();
		JsonParam.put("UserId", userid);
		
		// A system-branch session sends an empty BranchId, any other session its own branch id.
		if(LoginSession.getInstance().isSysBranch()){
			JsonParam.put("BranchId", "");
		}else{
			JsonParam.put("BranchId", LoginSession.getInstance().getBranchId());
		}
		
		JsonParam.put("Page", page);
		// Page size travels under the key rp, as in the employee queries.
		JsonParam.put("rp",pageSize);
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.searchListUrl), searchListAction);
	}
	
	/**
	 * 综合查询-查看商品结存明细
	 * @param branchId
	 * @param whId
	 * @param productId
	 */
	public void queryOverallProductDetail(String branchId, String whId, String productId) throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("BranchId", branchId);
		JsonParam.put("WarehouseId", whId);
		JsonParam.put("ProductId", productId);
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.searchProductDetailUrl), overallProductDetailAction);
	}
	
	/**
	 * 查询年度结转列表
	 */
	public void queryBalanceList() throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.queryBalanceListUrl), balanceListAction);
	}
	
	/**
	 * 是否存在待执行年度结转参数
	 */
	public void isWaitBalance(String startDate, String endDate) throws JSONException {
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("EndDate", endDate);
		JsonParam.put("StartDate", startDate);
		// ProductVersion is the product type plus one, so product type 1 sends 2;
		// insertWaitBalance sends the same dates without this field.
		JsonParam.put("ProductVersion", AppCommonHelper.getProductType() + 1);
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.isWaitBalanceUrl), isWaitBalanceAction);
	} 
	
	/**
	 * 保存年度结转待执行参数
	 */
	public void insertWaitBalance(String startDate, String endDate) throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("EndDate", endDate);
		JsonParam.put("StartDate", startDate);
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.waitBalanceInsertUrl), waitBalanceInsertAction);
	}
	
	/**
	 * 查询本年度的结转数
	 */
	public void queryNowYearBalanceCount(){
		// No parameters are put, so unlike most methods this one declares no JSONException; the
		// same holds for queryBalanceState and querySysConfig.
		JSONObject JsonParam = new JSONObject();
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.queryNowYearBalanceCountUrl), nowYearBalanceCountAction);
	}
	
	/**
	 * 查询年度结转状态
	 */
	public void queryBalanceState(){
		JSONObject JsonParam = new JSONObject();
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.queryBalanceStateUrl), balanceStateAction);
	}
	
	/**
	 * 取消待年结
	 * @throws JSONException 
	 */
	public void cancelWaitBalance() throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.waitBalanceCancelUrl), waitBalanceCancelAction);
	}
	
	/**
	 * 获取系统配置
	 */
	public void querySysConfig(){
		JSONObject JsonParam = new JSONObject();
		sendRequest(JsonParam, ApiRouteTable.identity(ApiRouteTable.queryAllSysConfigUrl), sysConfigAction);
	}
	
	/**
	 * 客户列表
	 */
	public void queryCustomerList(String branchId ,String isShowStop) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("BranchId", branchId);
		// Both arguments are passed through as given; no session values are added here.
		jsonParam.put("IsShowStop", isShowStop);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.customerListUrl), customerListAction);
	}
	
	/**
	 * 员工列表
	 * @param branchId
	 * @throws JSONException 
	 */
	public void queryEmployeeList(String queryCreateUser, int page,int size, String branchId, String showType, boolean verifyWarehousePerm,boolean showLock) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("queryCreateUser", queryCreateUser);
		jsonParam.put("Page", page);
		jsonParam.put("rp", size);
		jsonParam.put("BranchId", branchId);
		// showLock becomes "1" or "0", while VerifyWarehousePerm is added only when true, so
		// otherwise the key is absent rather than "0".
		jsonParam.put("showLock",(showLock? "1" : "0"));
		if(verifyWarehousePerm)
			jsonParam.put("VerifyWarehousePerm", "1");
		jsonParam.put("ShowType", showType);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryEmployeeUrl), employeeListAction);
	}
	
	/**
	 * 员工列表
	 * @param branchId
	 * @throws JSONException 
	 */
	public void queryEmployeeList(String queryCreateUser, int page,int size, String branchId, String showType, boolean verifyWarehousePerm,String CanLookOtherBill,boolean showLock) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("queryCreateUser", queryCreateUser);
		jsonParam.put("Page", page);
		jsonParam.put("rp", size);
		jsonParam.put("BranchId", branchId);
		// This overload also needs CanLookOtherBill to equal "0" before sending
		// VerifyWarehousePerm; CanLookOtherBill must be non-null since equals is called on it.
		if(verifyWarehousePerm && CanLookOtherBill.equals("0"))
			jsonParam.put("VerifyWarehousePerm", "1");
		jsonParam.put("ShowType", showType);
		
		jsonParam.put("showLock",(showLock? "1" : "0"));
		
		jsonParam.put("CanLookOtherBill",CanLookOtherBill);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryEmployeeUrl), employeeListAction);
	}
	
	public void queryEmployeeList(String whId, String queryCreateUser, int page,int size, String branchId, String showType, boolean verifyWarehousePerm,String userType) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		// WarehouseId and UserType are added only when FormatUtil.isValidText accepts them; unlike
		// the first two overloads, no showLock is sent.
		if(FormatUtil.isValidText(whId))
			jsonParam.put("WarehouseId", whId);
		jsonParam.put("queryCreateUser", queryCreateUser);
		jsonParam.put("Page", page);
		jsonParam.put("rp", size);
		jsonParam.put("BranchId", branchId);
		if(verifyWarehousePerm)
			jsonParam.put("VerifyWarehousePerm", "1");
		if(FormatUtil.isValidText(userType))
			jsonParam.put("UserType", userType);
		jsonParam.put("ShowType", showType);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryEmployeeUrl), employeeListAction);
	}
	
	public void queryEmployeeList(String whId, String queryCreateUser, int page,int size, String branchId, String showType, boolean verifyWarehousePerm,String userType,String CanLookOtherBill) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		if(FormatUtil.isValidText(whId))
			jsonParam.put("WarehouseId", whId);
		jsonParam.put("queryCreateUser", queryCreateUser);
		jsonParam.put("Page", page);
		jsonParam.put("rp", size);
		jsonParam.put("BranchId", branchId);
		if(verifyWarehousePerm)
			jsonParam.put("VerifyWarehousePerm", "1");
		if(FormatUtil.isValidText(userType))
			jsonParam.put("UserType", userType);
		jsonParam.put("ShowType", showType);
		
		// Same as the previous overload plus CanLookOtherBill, which here is sent unconditionally
		// and does not gate VerifyWarehousePerm.
		jsonParam.put("CanLookOtherBill",CanLookOtherBill);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryEmployeeUrl), employeeListAction);
	}
	
	/**
	 * 导购员列表
	 * @param branchId
	 * @throws JSONException
	 */
	public void queryShopGuideList(String branchId) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("queryCreateUser", "");
		// Requests page 1 with Integer.MAX_VALUE rows so the whole guide list comes back in a
		// single page.
		jsonParam.put("Page", 1);
		jsonParam.put("rp", Integer.MAX_VALUE);
		jsonParam.put("BranchId", branchId);
		jsonParam.put("UserType", "1");
		jsonParam.put("ShowType", "0");
		jsonParam.put("showLock", "1");
		
		// Uses the employee route but passes shopGuideListAction instead of employeeListAction as
		// the action.
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryEmployeeUrl), shopGuideListAction);
	} 
	
	/**
	 * 员工列表
	 * @param branchId
	 * @throws JSONException 
	 */
	public void queryWarehouseEmployeeList(String inwhId, String whId, String queryCreateUser, int page,int size, String branchId, String showType, boolean verifyWarehousePerm) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		// Both warehouse ids are put as given, with no isValidText check as in the whId overloads,
		// and no UserType or showLock is sent.
		jsonParam.put("InWarehouseId", inwhId);
		jsonParam.put("WarehouseId", whId);
		jsonParam.put("queryCreateUser", queryCreateUser);
		jsonParam.put("Page", page);
		jsonParam.put("rp", size);
		jsonParam.put("BranchId", branchId);
		if(verifyWarehousePerm)
			jsonParam.put("VerifyWarehousePerm", "1");
		jsonParam.put("ShowType", showType);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.queryEmployeeUrl), employeeListAction);
	}
	
	/**
	 * 供应商
	 */
	public void querySupplierList() throws JSONException{
		JSONObject jsonParam = new JSONObject();
		
		// BranchId is sent only for non-admin users outside the system branch, otherwise the key
		// is omitted; querySupplierListByBranch below always sends the branch it is given.
		if(!LoginSession.getInstance().isAdmin() && !LoginSession.getInstance().isSysBranch())
			jsonParam.put("BranchId", LoginSession.getInstance().getBranchId());
			
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.querySupplierDropDownUrl), supplierListAction);
	}
	
	public void querySupplierListByBranch(String BranchId) throws JSONException{
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("BranchId", BranchId);
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.querySupplierDropDownUrl), supplierListAction);
	}
	
	/**
	 * 获取账套状态
	 * @param sobId
	 * @throws JSONException 
	 */
	public void queryStoreReserveSobState(String sobId) throws JSONException {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("SOBId", sobId);
		
		sendRequest(jsonParam, ApiRouteTable.identity(ApiRouteTable.getSobStateUrl), sobStateAction);
	}
	
	/**
	 * 序列号明细
	 */
	public void queryStockSnDetail(String productId, String billId, String detailId, boolean isIO, int billState) throws JSONException {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("ProductId", productId);
		jsonParam.put("BusiId", billId);
		jsonParam.put("BusiDetailId", detailId);
		// IsIO goes as a JSON boolean and BillIsOpenIO as a number, not as "1"/"0" strings like
		// the flags in the employee queries.
		jsonParam.put("IsIO", isIO);
		jsonParam.put("BillIsOpenIO",billState);
		
		// This route is passed directly, not wrapped by ApiRouteTable.identity, as are all routes
		// from here to the end.
		sendRequest(jsonParam, ApiRouteTable.querySnDetailUrl, snDetailAction);
	}
	
	/**
	 * 序列号明细
	 */
	public void queryWarehouseSnDetail(String warehouseId, String productId, String billId, String detailId) throws JSONException {
		JSONObject jsonParam = new JSONObject();
		jsonParam.put("WarehouseId", warehouseId);
		jsonParam.put("ProductId", productId);
		jsonParam.put("BusiId", billId);
		jsonParam.put("BusiDetailId", detailId);
		
		sendRequest(jsonParam, ApiRouteTable.queryInventorySnDetailUrl, snDetailAction);
	}
	
	/**
	 * 获取用户启用状态
	 * @param userId
	 * @param moduleId
	 * @throws JSONException 
	 */
	public void queryIOState(String userId, String moduleId) throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("UserId", userId);
		// The moduleId argument is sent under the BranchId key.
		JsonParam.put("BranchId", moduleId);
		
		sendRequest(JsonParam, ApiRouteTable.queryIoStateUrl, ioStateAction);
	}
	
	/**
	 * 获取客户在此账套逾期的客户资料
	 */
	public void queryClientOverdue() throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("ContactId", LoginSession.getInstance().getContactId());
		JsonParam.put("SOBId", LoginSession.getInstance().getSobId());
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		// BranchId is added only when the product type is 1 and the session is not a system
		// branch; every other field comes from LoginSession.
		if(1 == AppCommonHelper.getProductType() && !LoginSession.getInstance().isSysBranch())
			JsonParam.put("BranchId", LoginSession.getInstance().getBranchId());
		
		sendRequest(JsonParam, "AccountPeriod/QueryClientOverdueInfo", clientOverdueAction);
	}
	
	/**
	 * 查询客户是否逾期
	 * @param clientId
	 * @throws JSONException 
	 */
	public void queryOverdueByClient(String clientId) throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("ContactId", LoginSession.getInstance().getContactId());
		JsonParam.put("SOBId", LoginSession.getInstance().getSobId());
		JsonParam.put("UserId", LoginSession.getInstance().getUserId());
		// The clientId argument is sent as ClientName, beside the session's contact, SOB and user
		// ids.
		JsonParam.put("ClientName", clientId);
		
		sendRequest(JsonParam, "AccountPeriod/QueryIsOverdueByClient", overdueByClientAction);
	}
	
	/**
	 * 记录最后一次打开查看的时间
	 * @param viewType 查看类型
	 * @throws JSONException
	 */
	public void updateLastLookDate(String userId, String viewType) throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("UserId", userId);
		JsonParam.put("ViewType", viewType);
		
		sendRequest(JsonParam, ApiRouteTable.updateLastLookDateUrl, updateLastLookDateAction);
	}
	
	/**
	 * 是否允许分享
	 */
	public static String configShareAction = "CommonBusiness.GetCSIsShareConfig";
	/**
	 * Sends only ConfigCode, with configShareAction declared just above as its action.
	 */
	public void queryConfigShare(String configCode) throws JSONException{
		JSONObject JsonParam = new JSONObject();
		JsonParam.put("ConfigCode", configCode);
		
		sendRequest(JsonParam, ApiRouteTable.getCsIsShareConfigUrl, configShareAction);
	}
	
	/**
	 * 埋点信息记录
	 */
	public static String buriedPointRecordAction = "ACT_SaveBuriedPointRecord";
	/**
	 * Module ids already recorded; static, so shared by every instance of this class.
	 */
	public static Map sentModuleIds = new HashMap();
	/**
	 * Module ids exempt from the once-only rule, filled with 1010, 1012 and 1022 by the static
	 * block below.
	 */
	public static Map retryModuleIds = new HashMap();
	static {
		retryModuleIds.put(1010, "");
		retryModuleIds.put(1012, "");
		retryModuleIds.put(1022, "");
	}
	public void saveBuriedPointRecord(int moduleId, String rechargeEndDate,String buyCount,String packageType) throws JSONException{
		
		// Sends when the id has not been recorded yet or is in retryModuleIds: a first call with
		// 2000 sends and a second is skipped, while 1010 sends on every call. Keys are autoboxed
		// Integers, so lookups match by value.
		if(!sentModuleIds.containsKey(moduleId) || retryModuleIds.containsKey(moduleId)){
			// The id is recorded before the request is built and sent, so later calls for it are
			// skipped whatever the request's outcome.
			sentModuleIds.put(moduleId, "");
			
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("ModuleId", moduleId);
			
			// rechargeEndDate is sent as OperateTime and buyCount as UpdateDate, each only when
			// FormatUtil.isValidText accepts it; OperateDesc is always put.
			if(FormatUtil.isValidText(rechargeEndDate))
				jsonParam.put("OperateTime", rechargeEndDate);
			if(FormatUtil.isValidText(buyCount))
				jsonParam.put("UpdateDate", buyCount);
			jsonParam.put("OperateDesc", packageType);
			
			sendRequest(jsonParam, ApiRouteTable.saveBuriedPointRecordUrl, buriedPointRecordAction);
		}
	}
}
