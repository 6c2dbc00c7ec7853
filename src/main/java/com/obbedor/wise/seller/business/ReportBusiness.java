/*
 * Builds the JSON request bodies for the app's report and statistics queries and hands each one to
 * the inherited requestServer, along with a server path from APPUrl.getTransPath and one of the
 * action-name constants below. Most methods fill ContactId and SOBId from their arguments. When an
 * argument is empty they fall back to the logged-in user's values from the UserLoginInfo
 * singleton, and many also send an AllowView flag based on the Perm_LookOtherBill permission. A
 * few requests also change shape with global state: BusiUtil.getProductType and
 * LoginActivity.IsCanEditData. The class keeps no fields of its own, so each call is independent,
 * needs no call order and returns nothing; the reply is not handled in this class.
 */
package com.obbedor.wise.seller.business;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.business.BaseBusiness;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless request builder: every public query method creates a fresh JSONObject, so concurrent
 * or repeated calls never share request data.
 */
public class ReportBusiness extends BaseBusiness {

	/**
	 * Action names, each passed as the last argument to requestServer by the query method it
	 * belongs to; two overloads that share an endpoint also share one constant, so the name alone
	 * does not tell those calls apart.
	 */
	public static final String ACT_queryBranchList = "ACT_queryBranchList";
	public static final String ACT_queryMainReportData = "ACT_queryMainReportData";
	public static final String ACT_queryStockStateData = "ACT_queryStockStateData";
	public static final String ACT_queryProfitReportData = "ACT_queryProfitReportData";
	public static final String ACT_ProductBuyReport = "ACT_ProductBuyReport";
	public static final String ACT_queryBuyReportListData = "ACT_queryBuyReportListData";
	public static final String ACT_ProductSaleReport = "ACT_ProductSaleReport";
	public static final String ACT_queryBillDetail = "ACT_queryBillDetail";
	public static final String ACT_queryOneDayReportData = "ACT_queryOneDayReportData";
	public static final String ACT_queryShiftRecordDetailData = "ACT_queryShiftRecordDetailData";
	public static final String ACT_StockQueryDetailData = "ACT_StockQueryDetailData";
	public static final String ACT_InventoryDetail = "ACT_InventoryDetail";
	public static final String ACT_EmployeePerformanceDetailReport = "ACT_EmployeePerformanceDetailReport";
	public static final String ACT_queryEmployeePerformanceReportData = "ACT_queryEmployeePerformanceReportData";
	public static final String ACT_QuerySaleDataForHome = "ACT_QuerySaleDataForHome";
	public static final String ACT_queryBusiStateSaleData = "ACT_queryBusiStateSaleData";
	public static final String ACT_queryBusiStateProfitData = "ACT_queryBusiStateProfitData";
	public static final String ACT_queryBusiStateStockData = "ACT_queryBusiStateStockData";
	public static final String ACT_queryBusiStateMoneyData = "ACT_queryBusiStateMoneyData";
	public static final String ACT_queryBusiStateClientSaleData = "ACT_queryBusiStateClientSaleData";
	public static final String ACT_queryBusiStateEmployeeSaleData = "ACT_queryBusiStateEmployeeSaleData";
	public static final String ACT_queryBusiStateTotalData = "ACT_queryBusiStateTotalData";
	public static String ACT_ProductClassSetting_QueryProductClassList = "ACT_ProductClassSetting_QueryProductClassList";
	public static final String ACT_ClientSaleList = "ACT_ClientSaleList";
	public static final String ACT_ClientSaleDetailReport = "ACT_ClientSaleDetailReport";
	public static final String ACT_ProductSaleListReport = "ACT_ProductSaleListReport";
	public static final String ACT_ProductSaleDetailReport = "ACT_ProductSaleDetailReport";
	public static final String ACT_ProductSaleChartReport = "ACT_ProductSaleChartReport";
	public static final String ACT_QueryVisitTrend = "ACT_QueryVisitTrend";
	public static final String ACT_QueryInvClient = "ACT_QueryInvClient";
	public static final String ACT_QueryClientComponent = "ACT_QueryClientComponent";
	public static final String ACT_QueryInvClientDetail = "ACT_QueryInvClientDetail";
	public static final String ACT_QueryClientComponentDetail = "ACT_QueryClientComponentDetail";
	public static final String ACT_QuerySituation = "ACT_QuerySituation";
	public static final String ACT_ProductBuyDetailReport = " ACT_ProductBuyDetailReport";
	public static final String ACT_GetContactPoint = "ACT_GetContactPoint";
	public static final String ACT_GenShortUrlByUrl = "ACT_GenShortUrlByUrl";

	/**
	 * Only forwards the activity to BaseBusiness; the query methods here use nothing else from it
	 * directly.
	 */
	public ReportBusiness(BaseActivity activity) {
		super(activity);
	}
	/**
	 * 经营状况-表格
	 * @param StartDate
	 * @param EndDate
	 * @param reportType 1：销售表 2：利润表 3：库存 4：资金 5：客户销售状况表 6：员工销售状况表 7：总表
	 * @throws JSONException
	 */
	public void queryBusiStateALLReportData(String branchId,String StartDate,
											String EndDate,String sobId,int reportType) throws JSONException{
		// Sends one of seven business-status reports; every type gets the same request body, and
		// only the endpoint and action name differ.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		reqObj.put("BranchId", branchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		// WarehouseId is always sent as an empty string for these reports; callers cannot filter
		// by warehouse through this method.
		reqObj.put("WarehouseId", "");
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		// Pattern repeated across the class: an empty sobId, as judged by
		// StringUtil.isStringEmpty, means the logged-in user's own account set is sent instead.
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		// AllowView is "1" when the user holds the Perm_LookOtherBill permission and "0"
		// otherwise; the permission is read at call time, so a change takes effect on the next
		// query.
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");

		// reportType picks the endpoint; for example 3 goes to ManagementReport/Stock with
		// ACT_queryBusiStateStockData. There is no default branch, so a value outside 1 to 7
		// builds the body but sends no request.
		switch (reportType){
			case 1:
				//销售表
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/Sale"), ACT_queryBusiStateSaleData);
				break;
			case 2:
				//利润表
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/Profit"), ACT_queryBusiStateProfitData);
				break;
			case 3:
				//库存
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/Stock"), ACT_queryBusiStateStockData);
				break;
			case 4:
				//资金
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/Money"), ACT_queryBusiStateMoneyData);
				break;
			case 5:
				//客户销售状况表
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/ClientSale"), ACT_queryBusiStateClientSaleData);
				break;
			case 6:
				//员工销售状况表
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/EmployeeSale"), ACT_queryBusiStateEmployeeSaleData);
				break;
			case 7:
				//总表
				requestServer(reqObj, APPUrl.getTransPath("ManagementReport/Total"), ACT_queryBusiStateTotalData);
				break;

		}
	}
	
	/**
	 * 员工业绩明细表
	 * @param StartDate
	 * @param EndDate
	 * @param key
	 * @throws JSONException
	 */
	public void employeePerformanceDetail(String StartDate,String EndDate,String key,String userId,
										  String branchId,int nowPage,int pageSize,String sobId) throws JSONException{
		// Unlike most methods here, UserId comes from the caller rather than the login info, so
		// the detail can be asked for any employee the caller names.
		JSONObject reqObj = new JSONObject();
		
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("SearchKey",key);
		
		reqObj.put("UserId", userId);
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
		reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
		reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", branchId);
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		requestServer(reqObj, APPUrl.getTransPath("Report/EmployeePerformanceDetailReport"), ACT_EmployeePerformanceDetailReport);
	}
	
	/**
	 * 查询员工业绩报表
	 * @param StartDate
	 * @param EndDate
	 * @param key
	 * @throws JSONException
	 */
	public void queryEmployeePerformanceReportData(String StartDate,String EndDate,String key,String branchId,
												   int nowPage,int pageSize,String sobId) throws JSONException{
		// Paged employee performance summary; the permission check decides both UserId and
		// AllowView together.
		JSONObject reqObj = new JSONObject();
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("SearchKey",key);
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", branchId);
		String allowView;
		// With the permission, UserId is sent empty and AllowView "1", so no single user is named;
		// without it, the request is narrowed to the logged-in user with AllowView "0". Both keys
		// are written on either branch.
		if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)){
			reqObj.put("UserId", "");
			allowView = "1";
		}else{
			reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
			allowView = "0";
		}
		reqObj.put("AllowView",allowView);


		requestServer(reqObj, APPUrl.getTransPath("Report/EmployeePerformanceReport"), ACT_queryEmployeePerformanceReportData);
	}
	
	/**
	 * 首页的“今日概况”接口
	 */
	public void querySaleDataForHome() {
		// Today's-overview query for the home screen; its only field is IsAdmin from the login
		// info.
		JSONObject reqObj = new JSONObject();
		try {

			reqObj.put("IsAdmin", UserLoginInfo.getInstances().getIsAdmin());

		} catch (JSONException e) {
			e.printStackTrace();
		}
			requestServer(reqObj,
					APPUrl.getTransPath(APPUrl.URL_QuerySaleDataForHome),
					ACT_QuerySaleDataForHome);
	}
	
	/**
	 * 利润统计表
	 * @param BranchId
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void queryProfitReportData(String BranchId,String StartDate,String EndDate,String sobId) throws JSONException{
		// Profit statistics. Here UserId is left out entirely when the permission is held, whereas
		// the employee report sends it as an empty string.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		String allowView;
		if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)){
			allowView = "1";
		}else{
			reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
			allowView = "0";
		}
		reqObj.put("AllowView",allowView);
		reqObj.put("BranchId", BranchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		requestServer(reqObj, APPUrl.getTransPath("Report/ProfitReport"), ACT_queryProfitReportData);
	}
	
	/**
	 * 产品采购明细表
	 * @param BranchId
	 * @param SearchKey
	 * @param WarehouseId
	 * @param ProductId
	 * @param SupplierId
	 * @throws JSONException
	 */
	public void queryProductBuyDetailReport(String BranchId,String SearchKey,String WarehouseId,String ProductId,
			String SupplierId,int nowPage,int pageSize,String StartDate,String EndDate,String sobId,String Type) throws JSONException{
		// Paged product purchase detail; all filters are passed through unchanged, and only SOBId
		// gets the login fallback.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("Type", Type);
		reqObj.put("ProductId", ProductId);
		reqObj.put("SupplierId", SupplierId);
		reqObj.put("SearchKey", SearchKey);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		reqObj.put("BranchId", BranchId);
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductBuyDetailReport"), ACT_ProductBuyDetailReport);
	}

	/**
	 * 产品销售明细表
	 * @param SearchKey
	 * @param BranchId
	 * @param WarehouseId
	 * @param ProductId
	 * @param ClientId
	 * @throws JSONException
	 */
	public void queryProductSaleDetailReport(String SearchKey,String BranchId,String WarehouseId,String ProductId,
			String ClientId,int nowPage,int pageSize,String StartDate,String EndDate,String sobId,String Type,String orderType) throws JSONException{
		// Paged product sale detail; same shape as the purchase detail but filtered by ClientId
		// and sorted by OrderType, and it sends no UserId fallback or permission-based omission:
		// the login user's id is always sent.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", BranchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("Type", Type);
		reqObj.put("ProductId", ProductId);
		reqObj.put("ClientId", ClientId);
		reqObj.put("SearchKey", SearchKey);
		reqObj.put("OrderType", orderType);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductSaleDetailReport"), ACT_ProductSaleDetailReport);
	}
	
	/**
	 * 产品销售走势图
	 * @param ProductId
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void queryProductSaleChartReport(String ProductId,String StartDate,
											String EndDate,String WarehouseId,String BranchId,
											String sobId,String orderType) throws JSONException{
		// Sale trend data for one product over a date range; it sends no paging keys, so the whole
		// series comes in one reply.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ProductId", ProductId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", BranchId);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		reqObj.put("OrderType", orderType);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductSaleChartReport"), ACT_ProductSaleChartReport);
	}

	/**
	 * 买入情况统计表
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void queryBuyReportListData(String productclassId,String BranchId,String WarehouseId,String StartDate,
			String EndDate,String SearchKey,int NowPage,int PageSize,String sobId,String type) throws JSONException{
		// Paged purchase statistics per product class; ClassId carries productclassId.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", BranchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("Type", type);
		reqObj.put("NowPage", NowPage);
		reqObj.put("PageSize", PageSize);
		// IsShowZero is always sent as an empty string from this method.
		reqObj.put("IsShowZero", "");
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		reqObj.put("ClassId", productclassId);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		reqObj.put("SearchKey", SearchKey);
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductBuyListReport"), ACT_queryBuyReportListData);
	}
	
	/**
	 * 销售统计表
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void queryVipSaleData(String isAll,String StartDate,String EndDate
			,String SearchKey,int NowPage,int PageSize,String sobId,String contactId) throws JSONException{
		// Client sale list. Both ContactId and SOBId fall back to the login values, so callers
		// pass a branch's ids to query that branch, or empty ones for their own.
		JSONObject reqObj = new JSONObject();
		if(StringUtil.isStringEmpty(contactId))
			reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		else
			reqObj.put("ContactId", contactId);
			
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		
		// IsAll is sent only when BusiUtil.getProductType returns 1; for any other product type
		// the key is absent and the isAll argument is ignored.
		if(1 == BusiUtil.getProductType())
			reqObj.put("IsAll", isAll);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("SearchKey", SearchKey);
		reqObj.put("NowPage", NowPage);
		reqObj.put("PageSize", PageSize);
		requestServer(reqObj, APPUrl.getTransPath("Report/ClientSaleListReport"), ACT_ClientSaleList);
	}
	
	/**
	 * 
	 * @param ClientId
	 * @param StartDate
	 * @param EndDate
	 * @param SearchKey
	 * @param NowPage
	 * @param PageSize
	 * @param contactId 分店ContactId
	 * @param sobId 分店sobid
	 * @throws JSONException
	 */
	public void queryVipSaleDetailListData(String ClientId,String StartDate,String EndDate
			,String SearchKey,int NowPage,int PageSize,String contactId,String sobId,String isAll) throws JSONException{
		// Sale detail for one client, paged; it uses the same branch fallback as the client sale
		// list.
		JSONObject reqObj = new JSONObject();
		if(StringUtil.isStringEmpty(contactId))
			reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		else
			reqObj.put("ContactId", contactId);
			
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		
		reqObj.put("ClientId", ClientId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("SearchKey", SearchKey);
		reqObj.put("NowPage", NowPage);
		reqObj.put("PageSize", PageSize);
		// As in the client sale list, isAll reaches the server only for product type 1.
		if(1 == BusiUtil.getProductType())
			reqObj.put("IsAll", isAll);
		requestServer(reqObj, APPUrl.getTransPath("Report/ClientSaleDetailReport"), ACT_ClientSaleDetailReport);
	}
	
	/**
	 * 销售统计表
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void querySaleReportListData(String productclassId,String BranchId,String WarehouseId,String StartDate,
			String EndDate,String SearchKey,int NowPage,int PageSize,String sobId,String type,String orderType) throws JSONException{
		// Paged product sale statistics; it mirrors queryBuyReportListData but adds OrderType and
		// leaves out IsShowZero.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", BranchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("Type", type);
		reqObj.put("NowPage", NowPage);
		reqObj.put("PageSize", PageSize);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		reqObj.put("ClassId", productclassId);
		reqObj.put("OrderType", orderType);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		reqObj.put("SearchKey", SearchKey);
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductSaleListReport"), ACT_ProductSaleListReport);
	}
	
	/**
	 * 分店列表
	 * @throws JSONException
	 */
	public void queryBranchList() throws JSONException{
		// Branch list for the logged-in contact; it needs no other input.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		requestServer(reqObj, APPUrl.getTransPath("Common/QueryBranchList"), ACT_queryBranchList);
	}
	
	/**
	 * 库存状况表
	 * 
	 * @throws JSONException
	 */
	public void stockQueryData(int nowPage, int pageSize, String productClassId,
			String notShowStopFlag, String key,String contactId,String sobId)
			throws JSONException {
	
		// Stock status list sent to Report/ReportMain under ACT_queryMainReportData, not
		// ACT_queryStockStateData, so replies are told apart from queryStockStateData by that
		// name.
		JSONObject reqObj = new JSONObject();
		// Type is fixed at "3" for every call of this method.
		reqObj.put("Type", "3");
		
		if(StringUtil.isStringEmpty(contactId))
			reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		else
			reqObj.put("ContactId", contactId);
			
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("ClassId", productClassId);
		// The flag is inverted on the way out: "0" sends NotShowStop "1", and any other value,
		// null included, sends "0". The constant-first equals keeps a null argument from throwing.
		if ("0".equals(notShowStopFlag))
			reqObj.put("NotShowStop", "1");
		else
			reqObj.put("NotShowStop", "0");
		reqObj.put("SearchKey", key);
		requestServer(reqObj, APPUrl.getTransPath("Report/ReportMain"),
				ACT_queryMainReportData);
	}
	
	/**
	 * 流水明细表
	 * @throws JSONException
	 */
	public void queryRunningListData(int nowPage, int pageSize,String startDate,String endDate,String productId,
			String searchKey,String branchId,String SOBId,String warehouseId) throws JSONException {
		// Paged stock flow detail against Report/InventoryDetail; ContactId always comes from the
		// login info, and only SOBId takes an argument.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());

		if(StringUtil.isStringEmpty(SOBId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", SOBId);
		//标识是否是历史帐套
		if(!LoginActivity.IsCanEditData && BusiUtil.getProductType()!= 2){
			reqObj.put("IsOldSob", 1);
		}
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("ProductId",productId);
		reqObj.put("StartDate", startDate);
		reqObj.put("EndDate", endDate);
		reqObj.put("SearchKey", searchKey);
		reqObj.put("BranchId", branchId);
		reqObj.put("WarehouseId", warehouseId);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(reqObj, APPUrl.getTransPath("Report/InventoryDetail"),
						ACT_InventoryDetail);
	}

	/**
	 * Same request as the overload above plus QueryBusiType; both share ACT_InventoryDetail, so a
	 * caller cannot tell from the action name which overload sent it.
	 */
	public void queryRunningListData(int nowPage, int pageSize,String startDate,String endDate,String productId,
									 String searchKey,String branchId,String SOBId,String warehouseId,String queryBusiType) throws JSONException {
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());

		if(StringUtil.isStringEmpty(SOBId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", SOBId);
		//标识是否是历史帐套
		if(!LoginActivity.IsCanEditData && BusiUtil.getProductType()!= 2){
			reqObj.put("IsOldSob", 1);
		}
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("ProductId",productId);
		reqObj.put("StartDate", startDate);
		reqObj.put("EndDate", endDate);
		reqObj.put("SearchKey", searchKey);
		reqObj.put("BranchId", branchId);
		reqObj.put("WarehouseId", warehouseId);
		reqObj.put("QueryBusiType", queryBusiType);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(reqObj, APPUrl.getTransPath("Report/InventoryDetail"),
				ACT_InventoryDetail);
	}
	/**
	 * 库存数量查询详细界面
	 * 
	 * @throws JSONException
	 */
	public void stockQueryDetaiData(int nowPage, int pageSize,
			String barCode,String key,String contactId,String sobId)
			throws JSONException {
		// Stock detail for one barcode, paged, with branch ContactId and SOBId fallbacks.
		JSONObject reqObj = new JSONObject();
		
		if(StringUtil.isStringEmpty(contactId))
			reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		else
			reqObj.put("ContactId", contactId);
			
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("NowPage", nowPage);
		reqObj.put("PageSize", pageSize);
		reqObj.put("BarCode", barCode);
		reqObj.put("SearchKey", key);

		requestServer(reqObj, APPUrl.getTransPath("ProductStock/QueryProductStockDetail"),
				ACT_StockQueryDetailData);
	}
	
	/**
	 * 查询日报表
	 * 
	 * @throws JSONException
	 */
	public void queryOneDayReportData(String date,String isAll,String contactId, String sobId)
			throws JSONException {
		// Daily report for a single SearchDate, with the same ContactId and SOBId fallbacks as the
		// branch-aware queries.
		JSONObject reqObj = new JSONObject();
		reqObj.put("SearchDate", date);
		if(StringUtil.isStringEmpty(contactId))
			reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		else
			reqObj.put("ContactId", contactId);
			
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		
		
		// IsMainContact and IsAll both follow product type 1: with type 1 it sends IsMainContact
		// "1" plus IsAll; any other type sends "0" and no IsAll.
		reqObj.put("IsMainContact", 1 == BusiUtil.getProductType()?"1":"0");
		if(1 == BusiUtil.getProductType())
			reqObj.put("IsAll", isAll);	
		requestServer(reqObj, APPUrl.getTransPath("Report/DayReport"),
				ACT_queryOneDayReportData);
	}
	
	/**
	 * 日班次记录表明细查询
	 */
	public void queryShiftRecordDetailData(String startDate,String endDate,String deviceId,String userId,String supplierId) 
			throws JSONException{
		// Shift record detail; it sends no ContactId or SOBId, only the user, device and date
		// range given.
		JSONObject reqObj = new JSONObject();
		reqObj.put("UserId", userId);
		reqObj.put("StartDate", startDate);
		reqObj.put("EndDate", endDate);
		reqObj.put("DeviceId", deviceId);
		// The supplierId argument is sent as SearchKey.
		reqObj.put("SearchKey", supplierId);
		requestServer(reqObj, APPUrl.getTransPath("Report/DayReportDetail"), ACT_queryShiftRecordDetailData);
	}
	
	/**
	 * 库存状况表
	 * 
	 * @throws JSONException
	 */
	public void queryStockStateData(String classId, String SearchKey,
			String StartDate, String EndDate, int NowPage,
			int PageSize,String branchId,String WarehouseId,String sobId,
									String IsOldSob) throws JSONException {
		// Inventory status, paged; unlike queryRunningListData, IsOldSob is taken as a string from
		// the caller and is always sent.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ClassId", classId);
		reqObj.put("SearchKey", SearchKey);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		// IsMobile is fixed at "1" for both overloads of this query.
		reqObj.put("IsMobile", "1");
		reqObj.put("NowPage", NowPage);
		reqObj.put("PageSize", PageSize);
		reqObj.put("IsOldSob", IsOldSob);
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", branchId);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		// OpenSOBDate comes from the login info, not from the arguments.
		String openDateStr = UserLoginInfo.getInstances().getOpenDate();
		reqObj.put("OpenSOBDate",openDateStr);
		requestServer(reqObj, APPUrl.getTransPath("Report/Inventory"),
				ACT_queryStockStateData);
	}

	/**
	 * 库存状况表
	 *
	 * @throws JSONException
	 */
	public void queryStockStateData(String classId, String SearchKey,
									String StartDate, String EndDate, int NowPage,
									int PageSize,String branchId,String WarehouseId,String sobId,
									String IsOldSob,String IsShowZero,String IsShowStop,String SortName,
									String SortOrder) throws JSONException {
		// Same inventory request as the overload above, plus the zero-stock and stopped-item
		// switches and the sort field and order; both overloads use one endpoint and one action
		// name.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ClassId", classId);
		reqObj.put("SearchKey", SearchKey);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("IsMobile", "1");
		reqObj.put("NowPage", NowPage);
		reqObj.put("PageSize", PageSize);
		reqObj.put("IsOldSob", IsOldSob);
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", branchId);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		String openDateStr = UserLoginInfo.getInstances().getOpenDate();
		reqObj.put("OpenSOBDate",openDateStr);
		reqObj.put("IsShowZero",IsShowZero);
		reqObj.put("IsShowStop",IsShowStop);
		reqObj.put("SortName",SortName);
		reqObj.put("SortOrder",SortOrder);
		requestServer(reqObj, APPUrl.getTransPath("Report/Inventory"),
				ACT_queryStockStateData);
	}
	/**
	 * 买入情况统计表
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void queryBuyReportData(String StartDate,String EndDate,String sobId,String branchId,String WarehouseId) throws JSONException{
		// Purchase summary over a date range; same branch, warehouse and permission fields as the
		// list version, but without paging, class or search key.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", branchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("WarehouseId", WarehouseId);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductBuyReport"), ACT_ProductBuyReport);
	}
	
	/**
	 * 销售统计表
	 * @param StartDate
	 * @param EndDate
	 * @throws JSONException
	 */
	public void querySaleReportData(String StartDate,String EndDate,String branchId,String sobId,
									String warehouseId,String orderType) throws JSONException{
		// Sale summary over a date range; the unpaged counterpart of querySaleReportListData.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if(StringUtil.isStringEmpty(sobId))
			reqObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		else
			reqObj.put("SOBId", sobId);
		reqObj.put("BranchId", branchId);
		reqObj.put("StartDate", StartDate);
		reqObj.put("EndDate", EndDate);
		reqObj.put("WarehouseId", warehouseId);
		reqObj.put("OrderType", orderType);
		reqObj.put("AllowView",BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)?"1":"0");
		reqObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(reqObj, APPUrl.getTransPath("Report/ProductSaleReport"), ACT_ProductSaleReport);
	}
	
	/**
	 * 获取产品随机码
	 * @throws JSONException 
	 */
	public void getContactPoint() throws JSONException {
		// Sends a single fixed field to URL_GetContactPoint.
		JSONObject reqObj = new JSONObject();
		reqObj.put("ShowOrder", "54");
		requestServer(reqObj, APPUrl.getTransPath(APPUrl.URL_GetContactPoint), ACT_GetContactPoint);
	}
	/**
	 * 转化短链接
	 * @param url
	 * @throws JSONException 
	 */
	public void getGenShortUrlByUrl(String url) throws JSONException {
		// Sends the given long URL as LongUrl to URL_GenShortUrlByUrl; the reply arrives under
		// ACT_GenShortUrlByUrl.
		JSONObject reqObj = new JSONObject();
		reqObj.put("LongUrl",url);
		requestServer(reqObj, APPUrl.getTransPath(APPUrl.URL_GenShortUrlByUrl), ACT_GenShortUrlByUrl);
	}
	
	/**
	 * 拜访轨迹
	 */
	public void queryVisitTrend(String selectDateType,String startDate, String endDate) {
		JSONObject reqObj = new JSONObject();
		try {
			// An empty selectDateType becomes "-1", so the server always receives a value.
			if (StringUtil.isStringEmpty(selectDateType))
				selectDateType = "-1";
			reqObj.put("StartDate", startDate);
			reqObj.put("EndDate", endDate);
			// JSONObject.put replaces an existing key, so this "-1" is overwritten by the next
			// line and the value sent is always selectDateType.
			reqObj.put("SelectDateType", "-1");
			reqObj.put("SelectDateType", selectDateType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(reqObj, APPUrl.getTransPath(APPUrl.URL_QueryVisitTrend),
				ACT_QueryVisitTrend);
	}

	/**
	 * 进销存概况
	 * 
	 * @param startDate
	 * @param endDate
	 */
	public void queryInvClient(String selectDateType, String startDate,
			String endDate) {
		JSONObject reqObj = new JSONObject();
		try {
			// Same "-1" default as queryVisitTrend; the three summary queries send the same three
			// fields and differ only in endpoint and action name.
			if (StringUtil.isStringEmpty(selectDateType))
				selectDateType = "-1";
			reqObj.put("StartDate", startDate);
			reqObj.put("EndDate", endDate);
			reqObj.put("SelectDateType", selectDateType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(reqObj, APPUrl.getTransPath(APPUrl.URL_QueryInvClient),
				ACT_QueryInvClient);
	}

	/**
	 * 客户成分
	 * 
	 * @param startDate
	 * @param endDate
	 */
	public void queryClientComponent(String selectDateType, String startDate,
			String endDate) {
		JSONObject reqObj = new JSONObject();
		try {
			if (StringUtil.isStringEmpty(selectDateType))
				selectDateType = "-1";
			reqObj.put("StartDate", startDate);
			reqObj.put("EndDate", endDate);
			reqObj.put("SelectDateType", selectDateType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(reqObj,
				APPUrl.getTransPath(APPUrl.URL_QueryClientComponent),
				ACT_QueryClientComponent);
	}

	/**
	 * 进销存概况列表
	 * 
	 * @param startDate
	 * @param endDate
	 */
	public void queryInvClientDetail(String selectDateType, String startDate,
			String endDate, String SearchKey, String SortName, String SortOrder,
			int Page, int rp) {
		// Paged list behind the summary query above; it adds search and sort fields.
		JSONObject reqObj = new JSONObject();
		try {
			if (StringUtil.isStringEmpty(selectDateType))
				selectDateType = "-1";
			reqObj.put("StartDate", startDate);
			reqObj.put("EndDate", endDate);
			reqObj.put("SelectDateType", selectDateType);
			reqObj.put("SearchKey", SearchKey);
			reqObj.put("SortName", SortName);
			reqObj.put("SortOrder", SortOrder);
			// This method and queryClientComponentDetail page with Page and rp, not NowPage and
			// PageSize as the other reports do.
			reqObj.put("Page", Page);
			reqObj.put("rp", rp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(reqObj,
				APPUrl.getTransPath(APPUrl.URL_QueryInvClientDetail),
				ACT_QueryInvClientDetail);
	}

	/**
	 * 客户成分列表
	 * 
	 * @param selectDateType
	 * @param SearchClientType
	 */
	public void queryClientComponentDetail(String selectDateType,
			String SearchClientType, int Page, int rp) {
		// Client breakdown list. It sends no date range: only the date type, which defaults to
		// "-1", the client type and paging.
		JSONObject reqObj = new JSONObject();
		try {
			if (StringUtil.isStringEmpty(selectDateType))
				selectDateType = "-1";
			reqObj.put("SelectDateType", selectDateType);
			
			reqObj.put("SearchClientType", SearchClientType);
			reqObj.put("Page", Page);
			reqObj.put("rp", rp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(reqObj,
				APPUrl.getTransPath(APPUrl.URL_QueryClientComponentDetail),
				ACT_QueryClientComponentDetail);
	}

	/**
	 * 客户和产品数量
	 */
	public void queryClientComponentDetail() {
		// Sends an empty body to URL_QuerySitudation under ACT_QuerySituation; despite sharing the
		// overload name, it is unrelated to the client breakdown list above.
		JSONObject reqObj = new JSONObject();
		requestServer(reqObj,
				APPUrl.getTransPath(APPUrl.URL_QuerySitudation),
				ACT_QuerySituation);
	}
}
