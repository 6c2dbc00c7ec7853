/*
 * Builds stock, stock-detail, receivable/payable and overdue requests and sends each through the
 * inherited sendRequest, with URLs built by ApiRouteTable.buildUrl. The static strings are action
 * names passed as the third argument of sendRequest. Session contact, SOB and user ids are read
 * from LoginSession at call time where a method needs them. The two receivable/payable queries
 * first remap the caller's type code by client type. They then fill the same filter fields and
 * post to the same route under the same action name.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.CommonBusinessRequest;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.config.LoginSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitReportApi extends CommonBusinessRequest{

	/**
	 * These are action names passed to sendRequest.
	 */
	public static String updateProductStock = "SalesProfitBusiness.updateProductStock";
	public static String queryProductStockAction = "SalesProfitBusiness.queryProductStock";
	
	public static String querySaleProfits = "tenementBusiness.querySaleProfits";
	public static String queryIncomeStatistics = "tenementBusiness.queryIncomeStatistics"; //收入统计
	public static String queryPayOutStatistics = "tenementBusiness.queryPayOutStatictis"; //支出
	public static String querySaleProfitsForReport = "tenementBusiness.querySaleProfitsforReport";
	public static String queryIncomeStatisticsForReport = "tenementBusiness.queryIncomeStatisticsforReport"; //收入统计
	public static String queryPayOutStatisticsForReport = "tenementBusiness.queryPayOutStatictisforReport"; //支出

	public static String queryMerchandiseStatisticsForReport = "tenementBusiness.queryMerchandiseStatictisforReport"; //商品汇总
	public static String queryMerchandiseStatisticsTotalForReport = "tenementBusiness.queryMerchandiseStatictisTotalforReport"; //商品汇总统计
	public static String queryMerchandiseDetailStatisticsForReport = "tenementBusiness.queryMerchandiseDetailStatictisforReport"; //商品明细
	public static String queryMerchandiseSaleStatisticsForReport = "tenementBusiness.queryMerchandiseSaleStatictisforReport"; //商品销售
	public static String queryMerchandiseSaleDetailStatisticsForReport = "tenementBusiness.queryMerchandiseSaleDetailStatictisforReport"; //商品销售
	public static String queryMerchandiseStockStatisticsForReport = "tenementBusiness.queryMerchandiseStockStatictisforReport"; //商品进货
	public static String queryMerchandiseStockDetailStatisticsForReport = "tenementBusiness.queryMerchandiseStockDetailStatictisforReport"; //商品进货

	public static String queryMerchandiseStockDetail = "tenementBusiness.queryMerchandiseStockDetail"; //商品进货明细
	public static String inventoryStockDetail = "tenementBusiness.InventoryStockDetail"; //盘点商品进货明细
	
	public static String queryEmployee = "tenementBusiness.queryEmployee"; 
	public static String reportProfitList = "SalesProfitBusiness.ReportProfit_List"; //盈亏分析列表
	public static String receiveAndPayList = "SalesProfitBusiness.ReceiveAndPay_List";
	public static String receiveAndPayDetail = "SalesProfitBusiness.ReceiveAndPay_Detail";
	public static String queryReceivePayCount = "SalesProfitBusiness.queryReceivePayCount"; //收款/付款分析列表
	public static String queryReceivePayAdd = "SalesProfitBusiness.queryReceivePayAdd"; //收款/付款分析列表
	
	public static String getOverDuePayDate = "SalesProfitBusiness.GetOverDuePayDate"; //获取逾期数据

	public static String reportEmployeesSaleAmountIndex = "SalesProfitBusiness.ReportEmployeesSaleAmount_Index"; // 业绩报表
	public static String reportClientSaleRank = "SalesProfitBusiness.ReportClientSaleRank"; // 客户排行榜
	public static String reportProductSaleRank = "SalesProfitBusiness.ReportProductSaleRank"; //商品排行榜
	public static String userSaleAmtTotalQueryList = "SalesProfitBusiness.UserSaleAmtTotalQueryList"; // app权限员工业绩报表
	public static String queryWarehouseProductCountAndAmtDetail = "SalesProfitBusiness.QueryWarehouseProductCountAndAmtDetail"; // 仓库商品数量/金额 详情
	public ProfitReportApi(BaseActivity cxt) {
		super(cxt);
	}
	
	/**
	 * Sends the product id together with the session contact and SOB ids to the product stock
	 * route.
	 */
	public void queryProductStock(String productId)
			throws JSONException {
		
		JSONObject sourceParams = new JSONObject();
		
		sourceParams.put("ProductId", productId);
		
		sourceParams.put("ContactId", LoginSession.getInstance().getContactId());
		sourceParams.put("SOBId", LoginSession.getInstance().getSobId());

		// The route string goes straight into buildUrl here, while the detail queries use
		// ApiRouteTable constants.
		String url = ApiRouteTable.buildUrl("Product/ProductStock");
		sendRequest(sourceParams,url,queryProductStockAction);
		
	}
	
	/**
	 * Wraps the caller's array under StockList without adding any session ids; the caller decides
	 * the format of each entry.
	 */
	public void saveProductStock(JSONArray array)
			throws JSONException {
		
		JSONObject sourceParams = new JSONObject();

		
		sourceParams.put("StockList", array);

		String url = ApiRouteTable.buildUrl("Product/UpdateProductStock");
		sendRequest(sourceParams,url,updateProductStock);
		
	}
	
	/**
	 * 盘点商品进货明细
	 * @param branchId
	 * @param WarehouseId
	 * @param ProductId
	 * @throws JSONException
	 */
	public void queryInventoryStockDetail(String branchId,
			  String WarehouseId,String ProductId)
			throws JSONException {
		
		// Sends the same four fields as fetchMerchandiseStockDetail, but to the inventory detail
		// route under a different action name.
		JSONObject params = new JSONObject();

		params.put("BranchId", branchId);
		params.put("WarehouseId",WarehouseId);
		params.put("ProductId", ProductId);
		// UserId always comes from the session here, even for admins, unlike the
		// receivable/payable queries, which blank it for admins.
		params.put("UserId", LoginSession.getInstance().getUserId());

		String url = ApiRouteTable.buildUrl(ApiRouteTable.INVENTORY_STOCK_DETAIL);
		sendRequest(params,url, inventoryStockDetail);
		
	}
	
	/**
	 * Takes the product id first but sends the same keys as queryInventoryStockDetail, so the
	 * argument order differs between the two methods.
	 */
	public void fetchMerchandiseStockDetail(String productId,String branchId,
			  String warehouseId)
			throws JSONException {
		
		JSONObject params = new JSONObject();

		params.put("ProductId", productId);
		params.put("BranchId",branchId);
		params.put("WarehouseId",warehouseId);
		params.put("UserId", LoginSession.getInstance().getUserId());

		String url = ApiRouteTable.buildUrl(ApiRouteTable.MERCHANDISE_STOCK_DETAIL);
		sendRequest(params,url, queryMerchandiseStockDetail);
		
	}
	
	/**
	 * 应收／应付分析
	 * @throws JSONException 
	 */
	public void queryReceivePayList(String SearchType,String SearchKey,String type,String clientType,String ClientCatId,
			String SaleDateForm,String SaleDateTo,String Busidatefrom,String Busidateto,
			String BusiUser,String CreateUser,String Remark,String WriteBack,int Page,int pagesize,
			String supplierId,String isquerytotalcount) throws JSONException{
		
		// Remaps the caller's type code before sending. With clientType "2", the codes 1, 2 and 3
		// become 9, 7 and 8; otherwise they become 5, 4 and 6. Any other code passes through
		// unchanged, so type "0" stays "0".
		if(clientType.equals("2")){
			if (type.equals("2")) {
				type = "7";
			} else if (type.equals("3")) {
				type = "8";
			} else if(type.equals("1")){
				type = "9";
			}
		}else {
			if (type.equals("2")) {
				type = "4";
			} else if (type.equals("3")) {
				type = "6";
			} else if(type.equals("1")){
				type = "5";
			}
		}
		
		JSONObject params = new JSONObject();

		
		// ClientType is sent unchanged, while Type carries the remapped code.
		params.put("ClientType", clientType);
		params.put("SearchType", SearchType);
		params.put("SearchKey", SearchKey);
		params.put("CSId", ClientCatId);//客户类别
		params.put("Type", type);//方式
		params.put("CreateDateFrom", SaleDateForm);
		params.put("CreateDateTo", SaleDateTo);
		params.put("BusiDateFrom", Busidatefrom);
		params.put("BusiDateTo", Busidateto);
		params.put("BusiUser", BusiUser);
		params.put("CreateUser", CreateUser);
		params.put("Remark", Remark);
		params.put("WriteBack", WriteBack);
		
		// The isquerytotalcount argument is sent under the key IsQueryOverDure.
		params.put("IsQueryOverDure", isquerytotalcount);
		
		// An admin session sends an empty UserId; any other session sends its own user id.
		if(LoginSession.getInstance().isAdmin())
			params.put("UserId", "");
		else 
			params.put("UserId", LoginSession.getInstance().getUserId());
		
		
		params.put("Page", Page);
		params.put("rp", pagesize);
		params.put("ContactId", LoginSession.getInstance().getContactId());
		params.put("SOBId", LoginSession.getInstance().getSobId());
		params.put("QuerySource", "1");
		
		// supplierid is added only when a supplier id is given and write-off is not open in the
		// session; otherwise the key is left out.
		if(StringUtil.isStringNotEmpty(supplierId) && !LoginSession.getInstance().isOpenWriteOff()) {
			params.put("supplierid",supplierId);
		}

		// Both receivable/payable methods post to this route with the queryReceivePayAdd action
		// name.
		String url = ApiRouteTable.buildUrl("ReceiveAndPay/queryReceivePayAdd");
		sendRequest(params,url, queryReceivePayAdd);
		
	}
	
	public void queryReceivePayListWithAccountPeriod(String SearchType,String SearchKey,String type,String clientType,
			String ClientCatId,
			String SaleDateForm,String SaleDateTo,String Busidatefrom,String Busidateto,
			String BusiUser,String CreateUser,String Remark,String WriteBack,
			int Page,int pagesize,String isoverduepay,String enddate,String supplierId,
			String isQueryOverDue)
	throws JSONException{
		
		// The remapping differs from queryReceivePayList: with clientType "2", only 1 and 3
		// change, to 7 and 8. For example, clientType "2" with type "1" sends "7".
		if(clientType.equals("2")){
			if (type.equals("1")) {
				type = "7";
			} else if (type.equals("3")) {
				type = "8";
			}
		}
		
		// This runs after the client-type block, so any type still equal to "2" becomes empty for
		// every client type. For example, clientType "1" with type "2" sends an empty Type.
		if(type.equals("2")){
			type = "";
		}
		
		JSONObject params = new JSONObject();

		
		params.put("ClientType", clientType);
		params.put("SearchType", SearchType);
		params.put("SearchKey", SearchKey);
		params.put("CSId", ClientCatId);//客户类别
		params.put("Type", type);//方式
		params.put("CreateDateFrom", SaleDateForm);
		params.put("CreateDateTo", SaleDateTo);
		params.put("BusiDateFrom", Busidatefrom);
		params.put("BusiDateTo", Busidateto);
		params.put("BusiUser", BusiUser);
		params.put("CreateUser", CreateUser);
		params.put("Remark", Remark);
		params.put("WriteBack", WriteBack);
		// isoverduepay and isQueryOverDue are sent as given, and accountperioddate is added only
		// when enddate is not empty.
		params.put("isoverduepay",isoverduepay);
		params.put("IsQueryOverDure",isQueryOverDue);
		if(!StringUtil.isStringEmpty(enddate))
			params.put("accountperioddate", enddate);
		
		if(LoginSession.getInstance().isAdmin())
			params.put("UserId", "");
		else 
			params.put("UserId", LoginSession.getInstance().getUserId());
		
		// Page and rp carry the page number and page size. QuerySource is the fixed string "1" in
		// both receivable/payable queries.
		params.put("Page", Page);
		params.put("rp", pagesize);
		params.put("QuerySource", "1");
		params.put("ContactId", LoginSession.getInstance().getContactId());
		params.put("SOBId", LoginSession.getInstance().getSobId());
		
		if(StringUtil.isStringNotEmpty(supplierId) && !LoginSession.getInstance().isOpenWriteOff()) {
			params.put("supplierid",supplierId);
		}

		String url = ApiRouteTable.buildUrl("ReceiveAndPay/queryReceivePayAdd");
		sendRequest(params,url, queryReceivePayAdd);
		
	}
	
	/**
	 * Fetches overdue-payment data for one client, adding the session contact and SOB ids.
	 */
	public void queryOverDuePayDate(String clientId)throws JSONException{
		JSONObject params = new JSONObject();
		params.put("ClientId", clientId);
		
		params.put("ContactId", LoginSession.getInstance().getContactId());
		params.put("SOBId", LoginSession.getInstance().getSobId());
		
		String url = ApiRouteTable.buildUrl("ReceiveAndPay/GetOverDuePayDate");
		sendRequest(params,url, getOverDuePayDate);
	}
}
