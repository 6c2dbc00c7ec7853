/*
 * Builds JSON request bodies for report and statistics queries and passes each to the inherited
 * requestServer, along with a path from APPUrl.getTransPath and one of the action tag constants,
 * which identifies the reply. The business report methods take ContactId, UserId and the default
 * SOBId from the UserLoginInfo singleton. They set AllowView to "1" or "0" depending on whether
 * BusiUtil grants Perm_LookOtherBill. Several methods replace an empty set id argument with the
 * logged-in SOBId. querySaleDataForHome and the online visit queries catch JSONException
 * themselves and still send whatever body was built, while the other methods that fill keys
 * declare the exception for the caller.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.business.BaseBusiness;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBusiness extends BaseBusiness {
	/**
	 * Each tag is given to requestServer with its request so the reply can be matched to it. Two
	 * requests sharing a value could not be told apart.
	 */
	public static final String ACT_queryBusiStateSaleData = "ACT_queryBusiStateSaleData";
	public static final String ACT_queryBusiStateProfitData = "ACT_queryBusiStateProfitData";
	public static final String ACT_queryBusiStateStockData = "ACT_queryBusiStateStockData";
	public static final String ACT_queryBusiStateClientSaleData = "ACT_queryBusiStateClientSaleData";
	public static final String ACT_queryBusiStateEmployeeSaleData = "ACT_queryBusiStateEmployeeSaleData";
	public static final String ACT_queryBusiStateMoneyData = "ACT_queryBusiStateMoneyData";
	public static final String ACT_queryBusiStateTotalData = "ACT_queryBusiStateTotalData";


	public static final String ACT_ProductSaleReport = "ACT_ProductSaleReport";
	public static final String ACT_ProductSaleDetailReport = "ACT_ProductSaleDetailReport";
	public static final String ACT_ProductBuyReport = "ACT_ProductBuyReport";
	public static final String ACT_ProductBuyDetailReport = " ACT_ProductBuyDetailReport";
	public static final String ACT_ProductSaleChartReport = "ACT_ProductSaleChartReport";
	public static final String ACT_ProductSaleListReport = "ACT_ProductSaleListReport";
	public static final String ACT_EmployeePerformanceDetailReport = "ACT_EmployeePerformanceDetailReport";
	
	

	public static final String ACT_QueryInvClientDetail = "ACT_QueryInvClientDetail";
	public static final String ACT_QueryVisitTrend = "ACT_QueryVisitTrend";
	public static final String ACT_QueryInvClient = "ACT_QueryInvClient";
	public static final String ACT_QueryClientComponent = "ACT_QueryClientComponent";
	public static final String ACT_QueryClientComponentDetail = "ACT_QueryClientComponentDetail";
	public static final String ACT_QuerySituation= "ACT_QuerySituation";
	
	public static final String ACT_QuerySaleDataForHome = "ACT_QuerySaleDataForHome";
	
	public static final String ACT_queryProfitReportData = "ACT_queryProfitReportData";
	public static final String ACT_queryBuyReportListData = "ACT_queryBuyReportListData";
	
	public static final String ACT_queryEmployeePerformanceReportData = "ACT_queryEmployeePerformanceReportData";

	public static final String ACT_GenShortUrlByUrl = "ACT_GenShortUrlByUrl";
	public static final String ACT_GetContactPoint = "ACT_GetContactPoint";
	
	public ReportBusiness(BaseActivity curActivity) {
		super(curActivity);
	}

	/**
	 * 管理分析统计(柱状图)
	 * 
	 * @throws JSONException
	 */

	public void queryBusiStateALLReportData(String branchId, String start, String end, int report) throws JSONException {
		// 经营统计
		JSONObject postObj = new JSONObject();
		// The report argument only selects the path and tag. The body is the same for all seven
		// cases, and WarehouseId is always sent empty.
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		postObj.put("BranchId", branchId); // 门店ID
		postObj.put("StartDate", start); // 开始日期
		postObj.put("EndDate", end); // 结束日期
		postObj.put("WarehouseId", ""); // 仓库ID
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId()); // 用户ID
		// AllowView is "1" when the user holds Perm_LookOtherBill and "0" otherwise. In this
		// method UserId is sent in both cases.
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		// report 1 is sale, 2 profit, 3 stock (under ManagementReport, unlike the others), 4
		// money, 5 client sale, 6 employee sale and 7 total. Any other value, such as 0 or 8,
		// sends no request and returns without error.
		switch (report) {
		case 1:// 销售
			requestServer(postObj, APPUrl.getTransPath("User/BusinessReport/Sale"), ACT_queryBusiStateSaleData);
			break;
		case 2:// 盈利
			requestServer(postObj, APPUrl.getTransPath("User/BusinessReport/Profit"), ACT_queryBusiStateProfitData);
			break;
		case 3:// 库存
			requestServer(postObj, APPUrl.getTransPath("User/ManagementReport/Stock"), ACT_queryBusiStateStockData);
			break;
		case 4:// 资金
			requestServer(postObj, APPUrl.getTransPath("User/BusinessReport/Money"), ACT_queryBusiStateMoneyData);
			break;
		case 5:// 客户
			requestServer(postObj, APPUrl.getTransPath("User/BusinessReport/ClientSale"), ACT_queryBusiStateClientSaleData);
			break;
		case 6:// 员工
			requestServer(postObj, APPUrl.getTransPath("User/BusinessReport/EmployeeSale"), ACT_queryBusiStateEmployeeSaleData);
			break;
		case 7:// 总览
			requestServer(postObj, APPUrl.getTransPath("User/BusinessReport/Total"), ACT_queryBusiStateTotalData);
			break;
		}
	}

	/**
	 * 员工绩效明细
	 */
	public void employeePerformanceDetail( String start, String end, String searchText, String user, String branchId, int nowPage, int pageSize, String id) throws JSONException {
		// In this method UserId comes from the caller, unlike queryEmployeePerformanceReportData,
		// which derives it from the permission.
		JSONObject postObj = new JSONObject();
		postObj.put("StartDate", start);
		postObj.put("EndDate", end);
		postObj.put("SearchKey", searchText);
		postObj.put("UserId", user);
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		// When StringUtil.isStringEmpty(id) holds, the logged-in SOBId is used. For example, id ""
		// sends getSobId(), while id "12" sends "12".
		if (StringUtil.isStringEmpty(id)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		} else {
			postObj.put("SOBId", id);
		}
		postObj.put("BranchId", branchId);
		postObj.put("NowPage", nowPage);
		postObj.put("PageSize", pageSize);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		requestServer(postObj, APPUrl.getTransPath("User/EmployeeReport/PerformanceDetailReport"), ACT_EmployeePerformanceDetailReport);

	}

	/**
	 * 员工绩效报表
	 * 
	 */
	public void queryEmployeePerformanceReportData(String start, String end, String searchText, String branchId, int nowPage, int pageSize, String id) throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("NowPage", nowPage);
		postObj.put("PageSize", pageSize);
		postObj.put("StartDate", start);
		postObj.put("EndDate", end);
		postObj.put("SearchKey", searchText);
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if (StringUtil.isStringEmpty(id)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId());
		} else {
			postObj.put("SOBId", id);
		}
		postObj.put("BranchId", branchId);
		String allowView;
		// AllowView and UserId change together: with the permission, UserId is sent as an empty
		// string, and without it UserId is the logged-in user's id.
		if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
			allowView = "1";
			postObj.put("UserId", "");
		} else {
			allowView = "0"; // 只看当前员工的数据
			postObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		}
		postObj.put("AllowView", allowView);
		requestServer(postObj, APPUrl.getTransPath("User/EmployeeReport/PerformanceReport"), ACT_queryEmployeePerformanceReportData);

	}
	
	/**
	 * 时间 ，用户ID，门店ID
	 * 
	 * @throws JSONException
	 */
	public void queryProfitReportData(String branchId, String beginTime, String endTime, String sobid) throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		String allowView;
		// Unlike the employee report, when the permission is held the UserId key is left out
		// entirely rather than sent empty.
		if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)) {
			allowView = "1";
		} else {
			allowView = "0";
			postObj.put("UserId", UserLoginInfo.getInstances().getUserId()); // 用户ID
		}
		postObj.put("AllowView", allowView);
		postObj.put("BranchId", branchId); // 门店ID
		postObj.put("StartDate", beginTime); // 开始日期
		// IsOpenCostSharing is put exactly as the login info returns it, with no conversion to "1"
		// or "0".
		postObj.put("IsOpenCostSharing", UserLoginInfo.getInstances().getIsOpenCostSharing());
		postObj.put("EndDate", endTime); // 结束日期
		if (StringUtil.isStringEmpty(sobid)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId()); // 所属帐套ID
		} else {
			postObj.put("SOBId", sobid);
		}
		requestServer(postObj, APPUrl.getTransPath("User/ProfitReport/QueryProfitData"), ACT_queryProfitReportData);
	}
	
	/**
	 * 商品采购明细报表
	 */
	public void queryProductBuyDetailReport(String branchId, String search, String warnum, String type, String supplierId, int page,
			int pagesize, String start,String end, String sobid,String customertype) throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		// An empty sobid falls back to the logged-in SOBId, using the same rule as the other
		// report methods.
		if (StringUtil.isStringEmpty(sobid)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId());  
		} else {
			postObj.put("SOBId", sobid);
		}
		postObj.put("StartDate", start);
		postObj.put("EndDate", end);

		postObj.put("WarehouseId", warnum); // 仓库ID
		// The argument names differ from their keys: customertype fills Type and type fills
		// ProductId, so callers must follow the parameter order, not the names.
		postObj.put("Type", customertype);
		postObj.put("ProductId", type); // 商品id
		postObj.put("SupplierId",supplierId);
		postObj.put("SearchKey",search);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		postObj.put("NowPage", page);
		postObj.put("PageSize", pagesize);
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId()); // 用户ID
		postObj.put("BranchId", branchId); // 门店ID
		requestServer(postObj, APPUrl.getTransPath("User/BuyReport/ProductBuyDetailReport"), ACT_ProductBuyDetailReport);
	}

	/**
	 * 商品销售明细报表
	 */
	public void queryProductSaleDetailReport(String searchKey, String branchId, String stockId, String productId, String clientId, int nowPage, int pageSize, String start, String end, String sobid, String klx, String stockType) throws JSONException {
		// The twelve arguments are placed in a fixed order. klx goes to Type and stockType to
		// OrderType, and only this detail report also sends ClientId.
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if (StringUtil.isStringEmpty(sobid)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId());  
		} else {
			postObj.put("SOBId", sobid);
		}
		postObj.put("BranchId", branchId);
		postObj.put("StartDate", start);
		postObj.put("EndDate", end);

		postObj.put("WarehouseId", stockId); // 仓库ID
		postObj.put("Type", klx);
		postObj.put("ProductId", productId); // 商品id
		
		postObj.put("ClientId", clientId); // 客户id
		postObj.put("SearchKey", searchKey);
		postObj.put("OrderType", stockType);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		postObj.put("NowPage", nowPage);
		postObj.put("PageSize", pageSize);
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId()); // 用户ID
		requestServer(postObj, APPUrl.getTransPath("User/SaleReport/ProductSaleDetail"), ACT_ProductSaleDetailReport);
	}

	/**
	 * 商品销售图表
	 */
	public void queryProductSaleChartReport( String proid, String start, String end, String stockId, String branchId, String userId, String stockType) throws JSONException {
		JSONObject postObj = new JSONObject();
		postObj.put("ProductId", proid);
		postObj.put("StartDate", start);
		postObj.put("EndDate", end);
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		// Here the argument named userId is what overrides SOBId when it is not empty. The UserId
		// key always comes from the login info.
		if (StringUtil.isStringEmpty(userId)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId()); 
		} else {
			postObj.put("SOBId", userId);
		}
		postObj.put("BranchId", branchId);
		postObj.put("WarehouseId", stockId);
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		postObj.put("OrderType", stockType);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		requestServer(postObj, APPUrl.getTransPath("User/SaleReport/ProductSaleChart"), ACT_ProductSaleChartReport);
	}

	/**
	 * 商品经营分析
	 * 
	 * @throws JSONException
	 */
	public void queryBuyReportListData( String classId, String branchId, String warId, String startTime, String endTime, String search,
			int PageIndex, int PageSize, String SobId, String klx) throws JSONException {
		// This posts to the buy list path even though its heading matches querySaleReportListData.
		// The page number and size go under NowPage and PageSize as ints.
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if (StringUtil.isStringEmpty(SobId)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId()); 
		} else {
			postObj.put("SOBId", SobId);
		}
		postObj.put("BranchId", branchId);										// 门店id
		postObj.put("StartDate", startTime);									// 开始时间
		postObj.put("EndDate", endTime);										// 结束时间
			
		postObj.put("WarehouseId", warId); 		// 仓库id
		postObj.put("Type", klx);
		postObj.put("NowPage", PageIndex);
		postObj.put("PageSize", PageSize);
		// IsShowZero is always sent as an empty string, and no parameter can change it.
		postObj.put("IsShowZero", "");
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId()); 	// 用户ID
		postObj.put("ClassId", classId);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		postObj.put("SearchKey", search);
		requestServer(postObj, APPUrl.getTransPath("User/BuyReport/ProductBuyListReport"), ACT_queryBuyReportListData);
	}

	/**
	 * 商品经营分析
	 * 
	 * @throws JSONException
	 */
	public void querySaleReportListData(String classId, String branchId, String warId, String startTime, String endTime,
			String search, int PageIndex, int PageSize, String SobId, String klx, String billType ) throws JSONException {
		// This works like queryBuyReportListData but uses the sale list path and tag, adds
		// OrderType from billType and leaves out IsShowZero.
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if (StringUtil.isStringEmpty(SobId)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId()); 
		} else {
			postObj.put("SOBId", SobId);
		}
		postObj.put("BranchId", branchId);										// 门店id
		postObj.put("StartDate", startTime);									// 开始时间
		postObj.put("EndDate", endTime);										// 结束时间
		
		postObj.put("WarehouseId", warId); 		// 仓库id
		postObj.put("Type", klx);
		
		postObj.put("NowPage", PageIndex);
		postObj.put("PageSize", PageSize);
		
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId()); 	// 用户ID
		postObj.put("ClassId", classId);
		postObj.put("OrderType", billType);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		postObj.put("SearchKey", search);
		requestServer(postObj, APPUrl.getTransPath("User/SaleReport/ProductSaleList"), ACT_ProductSaleListReport);
	}

	/**
	 * 管理分析统计(图表)
	 * 
	 * @throws JSONException
	 */
	public void queryBuyReportData(String startTime, String endTime, String id, String stopid, String warId)
			throws JSONException {
		// The argument order differs from querySaleReportData: here id (the SOBId override) comes
		// before stopid (BranchId), while the sale version takes stopid first.
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if (StringUtil.isStringEmpty(id)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId()); 
		} else {
			postObj.put("SOBId", id);
		}
		postObj.put("BranchId", stopid);											// 门店id
		postObj.put("StartDate", startTime);									// 开始时间
		postObj.put("EndDate", endTime);										// 结束时间

		postObj.put("WarehouseId", warId); 		// 仓库id
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(postObj, APPUrl.getTransPath("User/BuyReport/ProductBuyReport"), ACT_ProductBuyReport);
	}

	/**
	 * 管理分析统计(图表)
	 * 
	 * @throws JSONException
	 */
	public void querySaleReportData(String startTime, String endTime, String stopid, String id, String warId, String klx)
			throws JSONException {
		// stopid fills BranchId and id overrides SOBId. klx fills OrderType here, whereas the list
		// and detail methods put klx under Type.
		JSONObject postObj = new JSONObject();
		postObj.put("ContactId", UserLoginInfo.getInstances().getContactId());
		if (StringUtil.isStringEmpty(id)) {
			postObj.put("SOBId", UserLoginInfo.getInstances().getSobId()); 
		} else {
			postObj.put("SOBId", id);
		}
		postObj.put("BranchId", stopid);										// 门店id
		postObj.put("StartDate", startTime);									// 开始时间
		postObj.put("EndDate", endTime);										// 结束时间

		postObj.put("WarehouseId", warId); 		// 仓库id
		postObj.put("OrderType", klx);
		postObj.put("AllowView", BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill) ? "1" : "0");
		postObj.put("UserId", UserLoginInfo.getInstances().getUserId());
		requestServer(postObj, APPUrl.getTransPath("User/SaleReport/ProductSale"), ACT_ProductSaleReport);
	}
	/**
	 * 获取销售统计数据
	 * 
	 */
	public void querySaleDataForHome(){
		JSONObject postObj = new JSONObject();
		try {
			// IsAdmin is sent as "1" or "0". If the put fails, the stack trace is printed and an
			// empty body is still sent.
			postObj.put("IsAdmin", UserLoginInfo.getInstances().getIsAdmin()?"1":"0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(postObj, APPUrl.getTransPath("User/Report/QuerySaleDataForHome"),ACT_QuerySaleDataForHome);
	}

	/**
	 * 获取实时概况--访问趋势
	 * 
	 */
	public void queryVisitTrend(String type,String beginDate,String endDate){
		JSONObject postObj = new JSONObject();
		try {
			// An empty type becomes "-1". The second SelectDateType put replaces the first, so the
			// value sent is the normalized type; for example, "" sends "-1" and "7" sends "7".
			type = StringUtil.isStringEmpty(type)?"-1":type;
			postObj.put("StartDate", beginDate);
			postObj.put("EndDate", endDate);
			postObj.put("SelectDateType", "-1"); //是否只查询最近的多少天或多少月
			postObj.put("SelectDateType", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(postObj, APPUrl.getTransPath("User/Report/OnlineVisitTrend"),ACT_QueryVisitTrend);
	}
	/**
	 * 获取实时概况--访问客户
	 * 
	 */
	public void queryInvClient(String type,String beginDate,String endDate){
		JSONObject postObj = new JSONObject();
		try {
			// The same empty-to-"-1" rule as queryVisitTrend applies. Only the path and tag differ
			// from queryClientComponent.
			type = StringUtil.isStringEmpty(type)?"-1":type;
			postObj.put("StartDate", beginDate);
			postObj.put("EndDate", endDate);
			postObj.put("SelectDateType", type); //是否只查询最近的多少天或多少月
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(postObj, APPUrl.getTransPath("User/Report/OnlineInvClient"),ACT_QueryInvClient);
	}
	/**
	 * 获取实时概况--客户构成
	 * 
	 */
	public void queryClientComponent(String type,String beginDate,String endDate){
		JSONObject postObj = new JSONObject();
		try {
			type = StringUtil.isStringEmpty(type)?"-1":type;
			postObj.put("StartDate", beginDate);
			postObj.put("EndDate", endDate);
			postObj.put("SelectDateType", type); //是否只查询最近的多少天或多少月
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(postObj, APPUrl.getTransPath("User/Report/OnlineClientComponent"),ACT_QueryClientComponent);
	}
	
	/**
	 * 访问客户--数据详情
	 * 
	 */
	public void queryInvClientDetail(String type,String beginDate,String endDate,String searchKey,
			String sortName,String sorOrder,int page,int rp){
		JSONObject postObj = new JSONObject();
		try {
			// Paging here uses the keys Page and Rp, not the NowPage and PageSize used by the
			// business reports, and the sort field and direction are passed through unchecked.
			type = StringUtil.isStringEmpty(type)?"-1":type;
			postObj.put("StartDate", beginDate);
			postObj.put("EndDate", endDate);
			postObj.put("SelectDateType", type); //是否只查询最近的多少天或多少月
			postObj.put("SearchKey", searchKey); //模糊匹配的关键字
			postObj.put("SortName", sortName); //排序字段
			postObj.put("SortOrder", sorOrder); //升序或降序
			postObj.put("Page", page); //页面的页码数
			postObj.put("Rp", rp); //页面的每页的行数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(postObj, APPUrl.getTransPath("User/Report/OnlineInvClientDetail"),ACT_QueryInvClientDetail);
	}

	/**
	 * 客户组成--数据详情
	 * 
	 */
	public void queryClientComponentDetail(String type,String clientType,int page,int rp){
		JSONObject postObj = new JSONObject();
		try {
			// No date range is sent, only the normalized date type, the client type and paging
			// under Page and Rp.
			type = StringUtil.isStringEmpty(type)?"-1":type;
			postObj.put("SelectDateType", type); //是否只查询最近的多少天或多少月
			postObj.put("SearchClientType", clientType); //客户类型
			postObj.put("Page", page); //页面的当前页
			postObj.put("Rp", rp); //每页显示的行数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestServer(postObj, APPUrl.getTransPath("User/Report/OnlineClientComponentDetail"),ACT_QueryClientComponentDetail);
	}
	
	/**
	 * 获取实时概况
	 * 
	 */
	public void queryClientComponentDetail(){
		// This shares its name with the four-argument overload but posts an empty body to the
		// OnlineSituation path under ACT_QuerySituation, so overload resolution decides which
		// report is fetched.
		JSONObject postObj = new JSONObject();
		requestServer(postObj, APPUrl.getTransPath("User/Report/OnlineSituation"),ACT_QuerySituation);
	}
	/**
	 * 联系方式获取
	 * @throws JSONException 
	 */
	public void getContactPoint() throws JSONException{
		JSONObject postObj = new JSONObject();
		// ShowOrder is fixed, so callers cannot choose it.
		postObj.put("ShowOrder", "54");
		requestServer(postObj, APPUrl.getTransPath("User/Common/GetContactPoint"), ACT_GetContactPoint);
	}
	
	public void getGenShortUrlByUrl(String url) throws JSONException{
		JSONObject postObj = new JSONObject();
		// The long URL is sent unchanged, and the reply is tagged ACT_GenShortUrlByUrl.
		postObj.put("LongUrl", url);
		requestServer(postObj, APPUrl.getTransPath("User/Common/GenShortUrlByUrl"), ACT_GenShortUrlByUrl);
	}
}
