/*
 * Builds JSON request bodies for queries shared across screens and hands each one to the inherited
 * requestServer. These cover bill numbers, barcode and global search, customers, employees,
 * suppliers, balance runs, serial numbers, overdue checks, configuration and logging. Each call
 * also passes a server path, usually built with APPUrl.getTransPath, and one of the ACT_ keys
 * below, so a response can be matched to its request. Many methods read the logged-in user from
 * the UserLoginInfo singleton and the product type from BusiUtil to decide which fields to send.
 * The only state shared between calls is the pair of static maps that limit buried-point records.
 */
package com.obbedor.app.core.common;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用相关业务逻辑
 */
public class CommonBusiness extends BaseBusiness {
	
	/*query common block start*/
	public static String ACT_StoreReserve_GetSOBState = "ACT_StoreReserve_GetSOBState";
	/**
	 * ACT_ strings are action keys passed next to the URL. Some look like paths, but the request
	 * path always comes separately from APPUrl or a literal.
	 */
	public static String ACT_QueryBillNoByType = "CommonBusiness.QueryBillNoByType";
	public static String ACT_QueryProductByBarcode = "CommonBusiness.QueryProductByBarcode";
	public static String ACT_searchList = "CommonBusiness.searchList";
	public static String ACT_QueryCustomerList = "CommonBusiness.ACT_QueryCustomerList";
	public static String ACT_QueryEmployee = "CommonBusiness.ACT_QueryEmployee";
	public static String ACT_QueryShopGuide = "CommonBusiness.ACT_QueryShopGuide";		//shop guide parties
	public static String ACT_QuerySupplier = "CommonBusiness.ACT_QuerySupplier";
	public static String ACT_QueryBuyUsers = "CommonBusiness.ACT_QueryBuyUsers";
	public static String ACT_Query_Sn_Detail = "CommonBusiness.querysnDetail";
    public static String ACT_Query_IO_State = "CommonBusiness.queryIOState";
	public static String ACT_AccountPeriod_QueryClientOverdue="AccountPeriod_QueryClientOverdue";                   //付款期限提示框
	public static String ACT_AccountPeriod_QueryIsOverdueByClient = "AccountPeriod_QueryIsOverdueByClient"; //应收期限查询
	public static String ACT_Update_LastLookDate = "CommonBusiness.updateLastLookDate";							//最后查看通知时间
	public static String ACT_OverallsearchProductDetail = "CommonBusiness.ACT_OverallsearchProductDetail";
	public static String ACT_QueryBalanceList = "Balance/QueryBalanceList";
	public static String ACT_OperateLog_InsertLog = "OperateLog.InsertLog";
	public static String ACT_SavePageLog = "ACT_SavePageLog";
	public static String ACT_QueryIsWaitBalance = "Balance/IsWaitBalance";
	public static String ACT_WaitingBalanceInsert = "Balance/WaitBalanceInsert";
	public static String ACT_WaitingBalanceCancekl = "Balance/WaitBalanceCanCel";
	public static String ACT_QueryBalanceTimes = "Balance/QueryNowYearBalanceCount";
	public static String ACT_QueryBalanceState = "Balance/QueryBalanceState";
	public static String ACT_QueryAllSysConfig = "SystemConfig/QueryAllSysConfig";	//全系统配置属性
	
	/**
	 * Bill type codes, sent as strings; queryBillNoByType sends the one it is given as SetType.
	 */
	public static String SetType_Purchased = "3";		//采购单
	public static String SetType_Sale = "4";			//销售单
	public static final String SetType_Buy_order = "24";		//采购订单
	public static final String SetType_Sale_order = "25";		//销售订单
	public static String SetType_Clearance = "26";		//清货
	public static String SetType_InventoryCountList = "7";
	public static String SetType_BuyReturn = "12";		//退货单
	public static String SetType_SaleReturn = "13";
	public static String SetType_Transfer = "15";
	public static String SetType_BorrowIn = "16";
	public static String SetType_BorrowOut = "17";
	public static String SetType_BorrowInReturn = "18";
	public static String SetType_BorrowOutReturn = "19";
	public static String SetType_AddMerchandise = "8";
	public static String SetType_IOIn = "21";
	public static String SetType_IOOut = "20";
	public static String setType_PTActivity = "28";
	public static String setType_BarginPrice = "27";
	public static String setType_PT = "22";
	public static String ACT_Common_GetCSIsShareConfig = "CommonBusiness.GetCSIsShareConfig";
	public static String ACT_SaveBuriedPointRecord = "ACT_SaveBuriedPointRecord";
	public static String ACT_QueryOrderPlusConfigInfo = "ACT_QueryOrderPlusConfigInfo";
    /**
     * Module ids already sent by saveBuriedPointRecord. The map is static, so it covers every
     * instance for the life of the process. Only the keys matter, and the values are empty
     * strings.
     */
    public static Map<Integer,String> sendBuridePointRecord = new HashMap<Integer,String>();
    /**
     * Module ids exempt from the once-only rule in saveBuriedPointRecord; these are filled in by
     * the static block below.
     */
    public static Map<Integer,String> noLimitFunction = new HashMap<Integer,String>();
    static{
		noLimitFunction.put(Integer.valueOf(1010),"");
		noLimitFunction.put(Integer.valueOf(1012),"");
		noLimitFunction.put(Integer.valueOf(1022),"");
	}

	/**
	 * Every request method goes through the BaseBusiness built from this activity.
	 */
	public CommonBusiness(BaseActivity activity) {
		super(activity);
	}
	
	/**
	 * The branchId argument is sent as ContactId and BuyUser as SOBId, and Type is always "1".
	 */
	public void queryBillNoByType(String setType,String branchId, String BuyUser) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("SetType", setType);
		param.put("ContactId", branchId);
		param.put("SOBId", BuyUser);
		param.put("Type", "1");
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_QueryBillNoByType), ACT_QueryBillNoByType);
	}
	
	public void queryProductByBarcode(String BarCode) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("BarCode", BarCode);
		requestServer(param, APPUrl.getTransPath("Common/QueryCommonProductInfoByBarCode"), ACT_QueryProductByBarcode);
	}
	
	/**
	 * Global search. skey is trimmed before sending, so a null key throws a NullPointerException
	 * before any request is made.
	 */
	public void searchList(String fromScan,String btype, String stype, String skey,int page,int rp) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("FromScan", fromScan);
		param.put("BillType", btype);
		param.put("SearchKey", skey.trim());
		param.put("SearchType", stype);
		//非管理用户
		if(UserLoginInfo.getInstances().getIsAdmin()){
			param.put("BillTypeList","");
		}
		else{
			// For non-admin users, the permitted bill types are joined with commas and no trailing
			// comma: [3, 4, 24] becomes "3,4,24", and an empty array gives "". Admins send an
			// empty list instead.
			JSONArray selectBillTypePre = BusiUtil.getOverallSearchBillPermission();
			StringBuffer stringBilltypePre = new StringBuffer();
			for(int i = 0;i < selectBillTypePre.length();i++){
				if(i != selectBillTypePre.length() - 1 ){
					stringBilltypePre.append(selectBillTypePre.get(i) + ",");
				}
				else
					stringBilltypePre.append(selectBillTypePre.get(i));
			}
			param.put("BillTypeList",stringBilltypePre.toString());
		}
		param.put("UserId", UserLoginInfo.getInstances().getUserId());			//用户Id
		// System-branch users send an empty BranchId; all others send their own branch.
		if(UserLoginInfo.getInstances().getIsSysBranch()){
			param.put("BranchId", "");
		}
		else {
			param.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		}
		param.put("Page", page);
		param.put("rp", rp);
		param.put("UserId",UserLoginInfo.getInstances().getUserId());
		// PermFlag is sent only when the product type is not 2 and the user is not an admin. The
		// customer queries below use the same rule.
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()) {
			param.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());			
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_searchList), ACT_searchList);
	}

	/**
	 * 获取商品详情
	 * @param branchId
	 * @param productId
	 * @throws JSONException
	 */
	public void searchProductDetail(String branchId, String warehouseId, String productId) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("BranchId", branchId);
		param.put("WarehouseId", warehouseId);
		param.put("ProductId", productId);
		param.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_OverallsearchProductDetail), ACT_OverallsearchProductDetail);
	}

	/**
	 * The body carries only the current user id.
	 */
	public void queryBalanceList() throws JSONException{
		JSONObject param = new JSONObject();
		param.put("UserId",UserLoginInfo.getInstances().getUserId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_QueryBalanceList), ACT_QueryBalanceList);
	}
	
	public void queryIsWaitingBalance(String startDate,String endDate)throws JSONException{
		JSONObject param = new JSONObject();
		param.put("EndDate",endDate);
		param.put("StartDate", startDate);
		// ProductVersion is the product type itself when that is 51, and the type plus one
		// otherwise: type 1 sends 2, and type 51 sends 51.
		if(BusiUtil.getProductType() == 51){
			param.put("ProductVersion", BusiUtil.getProductType());
		}else{
			param.put("ProductVersion", BusiUtil.getProductType()+1);
		}
		param.put("UserId",UserLoginInfo.getInstances().getUserId());
		requestServer(param,APPUrl.getTransPath(APPUrl.URL_QueryIsWaitingBalance),ACT_QueryIsWaitBalance);
	}
	
	/**
	 * Takes the same date range as queryIsWaitingBalance but sends no ProductVersion.
	 */
	public void WaitingBalanceInsert(String startDate,String endDate)throws JSONException{
		JSONObject param = new JSONObject();
		param.put("EndDate",endDate);
		param.put("StartDate", startDate);
		param.put("UserId",UserLoginInfo.getInstances().getUserId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_WaitingBalanceInsert), ACT_WaitingBalanceInsert);
	}
	
	/**
	 * No parameters are sent.
	 */
	public void queryBalancetimes() throws JSONException{
		JSONObject param = new JSONObject();
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_QueryBalanceTimes), ACT_QueryBalanceTimes);
	}
	
	/**
	 * Like queryBalancetimes, this sends an empty body.
	 */
	public void queryBalanceState() throws JSONException{
		JSONObject param = new JSONObject();
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_QueryBalanceState), ACT_QueryBalanceState);
	}
	
	/**
	 * Only the user id is sent, so the request carries no date range.
	 */
	public void WaitBalanceCanCel()throws JSONException{
		JSONObject param = new JSONObject();
		param.put("UserId",UserLoginInfo.getInstances().getUserId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_WaitingBalanceCancel), ACT_WaitingBalanceCancekl);
	}
	
	/**
	 * No field is put here, so unlike its neighbours this method declares no JSONException.
	 */
	public void queryAllSysConfig(){
		JSONObject param = new JSONObject();
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_QueryAllSysConfig), ACT_QueryAllSysConfig);
	}
	
	/**
	 * For product type 1 with a system-branch user, the branch argument is discarded first. An
	 * empty branch then falls back to the user's own branch. So for that user, "B7" becomes "",
	 * which is then replaced by their own branch id.
	 */
	public void queryCustomerList(String BranchId,String isShowStop) throws JSONException{
		JSONObject param = new JSONObject();
		//分店及总店
		if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()){
			BranchId = "";
		}
		param.put("BranchId", StringUtil.isStringEmpty(BranchId)?UserLoginInfo.getInstances().getBranchId():BranchId);
		param.put("IsShowStop", isShowStop);
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()) {
			param.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryCustomerList), ACT_QueryCustomerList);
	}
	/**
	 * Sends the branch exactly as given, hides stopped customers with IsShowStop "0", and applies
	 * the same PermFlag rule.
	 */
	public void queryCustomerList(String BranchId) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("BranchId", BranchId);
		param.put("IsShowStop", "0");
		if(BusiUtil.getProductType() != 2 && !UserLoginInfo.getInstances().getIsAdmin()) {
			param.put("PermFlag", UserLoginInfo.getInstances().getPermFlag());
		}
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryCustomerList), ACT_QueryCustomerList);
	}
	
	//经手人
	public void queryEmployee(String queryCreateUser,int page,int rp,String branchId,String showType,boolean verifyWarehousePerm,boolean showlock) throws JSONException{
		// Every queryEmployee overload posts to the same URL under ACT_QueryEmployee. A response's
		// key therefore does not show which overload sent it. VerifyWarehousePerm is present only
		// when true and is omitted otherwise.
		JSONObject param = new JSONObject();
		param.put("queryCreateUser", queryCreateUser);
		param.put("Page", page);
		param.put("rp", rp);
		param.put("BranchId", branchId);
		param.put("showLock",showlock?"1":"0");
		if(verifyWarehousePerm){
			param.put("VerifyWarehousePerm", "1");
		}
		param.put("ShowType", showType);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryEmployee);
	}
	//经手人增加参数CanLookOtherBill
	public void queryEmployee(String queryCreateUser,int page,int rp,String branchId,String showType,boolean verifyWarehousePerm, String canLookOtherBill,boolean showlock) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("queryCreateUser", queryCreateUser);
		param.put("Page", page);
		param.put("rp", rp);
		param.put("BranchId", branchId);
		// Here the warehouse check is sent only when canLookOtherBill is "0", and a null
		// canLookOtherBill throws at equals. CanLookOtherBill itself is always sent.
		if(verifyWarehousePerm && canLookOtherBill.equals("0")){
			param.put("VerifyWarehousePerm", "1");
		}
		param.put("ShowType", showType);
		param.put("showLock",showlock?"1":"0");
		param.put("CanLookOtherBill", canLookOtherBill);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryEmployee);
	}
	
	//经手人
	public void queryEmployee(String warehouseId,String queryCreateUser,int page,int rp,String branchId,String showType,boolean verifyWarehousePerm,String userType) throws JSONException{
		JSONObject param = new JSONObject();
		// WarehouseId and UserType are added only when non-empty, so an empty value leaves the
		// field out rather than sending "".
		if(StringUtil.isStringNotEmpty(warehouseId)){
			param.put("WarehouseId", warehouseId);
		}
		
		param.put("queryCreateUser", queryCreateUser);
		param.put("Page", page);
		param.put("rp", rp);
		param.put("BranchId", branchId);
		if(verifyWarehousePerm){
			param.put("VerifyWarehousePerm", "1");
		}
		//只获取对应的用户类型
		if(StringUtil.isStringNotEmpty(userType)){
			param.put("UserType", userType);
		}
		
		param.put("ShowType", showType);
		
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryEmployee);
	}
	//经手人增加参数CanLookOtherBill
	public void queryEmployee(String warehouseId,String queryCreateUser,int page,int rp,String branchId,String showType,boolean verifyWarehousePerm,String userType,String canLookOtherBill) throws JSONException{
		JSONObject param = new JSONObject();
		if(StringUtil.isStringNotEmpty(warehouseId)){
			param.put("WarehouseId", warehouseId);
		}
		
		param.put("queryCreateUser", queryCreateUser);
		param.put("Page", page);
		param.put("rp", rp);
		param.put("BranchId", branchId);
		if(verifyWarehousePerm){
			param.put("VerifyWarehousePerm", "1");
		}
		//只获取对应的用户类型
		if(StringUtil.isStringNotEmpty(userType)){
			param.put("UserType", userType);
		}
		
		param.put("ShowType", showType);
		// Same as the previous overload, except that CanLookOtherBill is always sent and does not
		// change VerifyWarehousePerm.
		param.put("CanLookOtherBill", canLookOtherBill);
		
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryEmployee);
	}
	
	/**
	 * Asks for page 1 with rp Integer.MAX_VALUE to get all shop guides in one page. It posts to
	 * the employee URL but uses its own key ACT_QueryShopGuide, so responses can be told apart
	 * from queryEmployee. showlock is passed through as given.
	 */
	public void queryShopGuide(String branchId, String showlock) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("queryCreateUser", "");
		param.put("Page", 1);
		param.put("rp", Integer.MAX_VALUE);
		param.put("BranchId", branchId);
		param.put("UserType", "1");		//shop guide
		param.put("ShowType", "0");
		param.put("showLock", showlock);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryShopGuide);
	}

	/**
	 * Both InWarehouseId and WarehouseId are put in every request, even when either value is
	 * empty.
	 */
	public void queryEmployee(String inWarehouseId,String warehouseId,String queryCreateUser,int page,int rp,String branchId,String showType,boolean verifyWarehousePerm) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("InWarehouseId", inWarehouseId);
		param.put("WarehouseId", warehouseId);
		param.put("queryCreateUser", queryCreateUser);
		param.put("Page", page);
		param.put("rp", rp);
		param.put("BranchId", branchId);
		if(verifyWarehousePerm){
			param.put("VerifyWarehousePerm", "1");
		}
		param.put("ShowType", showType);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QueryEmployee), ACT_QueryEmployee);
	}

    /**
     * BranchId is added only for users who are neither admins nor on the system branch; otherwise
     * the body is empty.
     */
    public void querySupplier() throws JSONException{
		JSONObject param = new JSONObject();
		if(!UserLoginInfo.getInstances().getIsAdmin() && !UserLoginInfo.getInstances().getIsSysBranch())
			param.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QuerySupplier), ACT_QuerySupplier);
	}
	
	public void querySupplier(String branchId) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("BranchId", branchId);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_QuerySupplier), ACT_QuerySupplier);
	}

	public void getSOBState(String sobId) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("SOBId", sobId);
		requestServer(param, APPUrl.getTransPath(APPUrl.URL_SaleAndStorage_StoreReserve_GetSOBState), ACT_StoreReserve_GetSOBState);		
	}

	/**
	 * The path is used as is, without getTransPath. isShowAllSn goes out as the boolean IsIO, and
	 * billIsOpenIO as a number.
	 */
	public void querySn(String productId,String billId,String billDetailId,boolean isShowAllSn,int billIsOpenIO) throws JSONException{
		JSONObject param = new JSONObject();
		param.put("ProductId", productId);
		param.put("BusiId", billId);
		param.put("BusiDetailId", billDetailId);
		param.put("IsIO", isShowAllSn);
		param.put("BillIsOpenIO", billIsOpenIO);
		requestServer(param, APPUrl.URL_Query_Sn_Detail, ACT_Query_Sn_Detail);
    }
    /**
     * Shares the ACT_Query_Sn_Detail key with querySn, so both kinds of serial-number response
     * arrive under the same key.
     */
    public void queryInvertorySn(String warehouseId,String productId,String billId,String billDetailId) throws JSONException{
        JSONObject param = new JSONObject();
        param.put("WarehouseId", warehouseId);
        param.put("ProductId", productId);
        param.put("BusiId", billId);
        param.put("BusiDetailId", billDetailId);
        requestServer(param, APPUrl.URL_Query_Inventory_Sn_Detail, ACT_Query_Sn_Detail);
    }

    /**
     * productId is sent under the name UserId and warehouseId under BranchId.
     */
    public void queryIOState(String productId,String warehouseId) throws JSONException{
        JSONObject param = new JSONObject();
        param.put("UserId", productId);
        param.put("BranchId", warehouseId);
        requestServer(param, APPUrl.URL_Query_IO_State, ACT_Query_IO_State);
    }
	/**
	 * 查询当前账套期限逾期的客户列表
	 * @throws org.json.JSONException
	 */
	public void queryClientOverdueInfo() throws JSONException{
		// BranchId is added only for product type 1 when the user is not on the system branch.
		JSONObject param = new JSONObject();
		param.put("ContactId", UserLoginInfo.getInstances().getContactId());
		param.put("SOBId", UserLoginInfo.getInstances().getSobId());
		param.put("UserId", UserLoginInfo.getInstances().getUserId());
		if((1==BusiUtil.getProductType()) && (!UserLoginInfo.getInstances().getIsSysBranch())){
			param.put("BranchId", UserLoginInfo.getInstances().getBranchId());
		}
		requestServer(param, "AccountPeriod/QueryClientOverdueInfo", ACT_AccountPeriod_QueryClientOverdue);
	}
	/**
	 * 查询当前客户是否逾期
	 * @param clientName 客户名称
	 * @throws JSONException
	 */
	public void queryIsOverdueByClientName(String clientName)throws JSONException{
		// Same identity fields as queryClientOverdueInfo plus ClientName, but never a BranchId.
		JSONObject param = new JSONObject();
		param.put("ContactId", UserLoginInfo.getInstances().getContactId());
		param.put("SOBId", UserLoginInfo.getInstances().getSobId());
		param.put("UserId", UserLoginInfo.getInstances().getUserId());
		param.put("ClientName", clientName);
		requestServer(param, "AccountPeriod/QueryIsOverdueByClient", ACT_AccountPeriod_QueryIsOverdueByClient);
	}

	/**
	 * update last look date
	 * @param userId
	 * @param viewType
	 * @throws org.json.JSONException
	 */
	public void updateLastLookDate(String userId,String viewType) throws JSONException{
		// The user id comes from the caller, not from UserLoginInfo.
		JSONObject param = new JSONObject();
		param.put("UserId", userId);
		param.put("ViewType", viewType);
		requestServer(param, APPUrl.URL_Update_LastLookDate, ACT_Update_LastLookDate);
	}
	/*query common block end*/

    public void getCSIsShareConfig(String configCode) throws JSONException{
        JSONObject param = new JSONObject();
        param.put("ConfigCode", configCode);
        requestServer(param, APPUrl.URL_Common_GetCSIsShareConfig, ACT_Common_GetCSIsShareConfig);
    }
	
	public void queryOrderPlusConfigInfo() throws JSONException{
		JSONObject param = new JSONObject();
        requestServer(param, APPUrl.URL_QueryOrderPlusConfigInfo, ACT_QueryOrderPlusConfigInfo);
	}
    
    /**
     * Sends a record at most once per module id per process unless the id is in noLimitFunction.
     * Module 1005 is sent on the first call and skipped on every later call, while 1010 is sent
     * every time. The id is marked as sent before the body is built, so a JSONException afterwards
     * still blocks later sends for that id.
     */
    public void saveBuriedPointRecord(int moduleId,String operateTime,String updateDate,String OperateDesc) throws JSONException{
    	if(!sendBuridePointRecord.containsKey(Integer.valueOf(moduleId)) ||
					noLimitFunction.containsKey(Integer.valueOf(moduleId))){
    		sendBuridePointRecord.put(Integer.valueOf(moduleId),"");
		} else {
    		return;
		}
    	
    	JSONObject param = new JSONObject();
    	param.put("ModuleId", moduleId);
    	// OperateTime and UpdateDate are left out when empty, while OperateDesc is always sent.
    	if(StringUtil.isStringNotEmpty(operateTime))
    		param.put("OperateTime", operateTime);
    	if(StringUtil.isStringNotEmpty(updateDate))
    		param.put("UpdateDate", updateDate);
    	param.put("OperateDesc", OperateDesc);
    	requestServer(param, APPUrl.URL_SaveBuriedPointRecord, ACT_SaveBuriedPointRecord);
    }

    /**
     * 保存日志
     *
     * @param module   模块
     * @param OperType 操作类型
     * @param BussiId  单据id
     * @param BusiNo   单据编号
     * @param remark   备注
     */
    public void insertLog(String module, String OperType, String BussiId,
                          String BusiNo, String remark) {
        // A JSONException while filling the body is only printed, and the request still goes out
        // with the fields added before the failure.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("MoudleId", module);//模块id
            requestObject.put("OperateDesc", OperType);//操作描述
            requestObject.put("BusiId", BussiId);//业务单据内码
            requestObject.put("BusiNo", BusiNo);//单据编号
            requestObject.put("BusiName", remark);//业务名称
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The log path goes through getTransPath, and the key is spelled "MoudleId" as the server
        // receives it.
        String url = APPUrl.getTransPath("User/Common/InsertLog");
        requestServer(requestObject, url, ACT_OperateLog_InsertLog);
    }

    /**
     * 记录页面日志
     */
    public void savePageLog(String FunId) {
        // Any exception, including one from requestServer, is caught and printed, so callers never
        // see a failure to log a page.
        try{
            JSONObject requestObject = new JSONObject();
            requestObject.put("FunId", FunId);
            String url = APPUrl.getTransPath("User/Common/InsertPageLog");
            requestServer(requestObject, url, ACT_SavePageLog);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
