/*
 * Builds the JSON query bodies for the seller's report screens and sends each through the
 * inherited sendRequest with a route from ApiRouteTable and an action string. The screens covered
 * are management summaries, employee performance, profit, purchase and sale details, lists and
 * summaries, sale charts and inventory. Every method sends the logged-in contact id from the
 * LoginSession singleton and replaces an empty SOB id with the session's own. Most also set
 * AllowView to "1" or "0" by whether AppCommonHelper.FLAG_6 is in the feature list. Each method
 * builds a fresh JSONObject and issues at most one request, so they can be called in any order.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.request.RequestDispatcher;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequest extends RequestDispatcher{

	public ReportRequest(BaseActivity activity) {
		super(activity);
	}

    public static String queryProductClassListAction = "ACT_ProductClassSetting_QueryProductClassList";

    /**
     * 经营管理概况
     * @param StartDate 开始时间
     * @param EndDate 结束时间
     * @param ManagementReportType 1：销售概况  2：盈利概况 3：库存概况 （只能加一种）
     * @throws JSONException
     */
    public void queryBusiStateData(String branchId,String StartDate,String EndDate,String SOBId,int ManagementReportType) throws JSONException{
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        json.put("BranchId", branchId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        // WarehouseId is always sent as an empty string here, whatever the caller has selected.
        json.put("WarehouseId", "");
        json.put("UserId", LoginSession.getInstance().getUserId());
        // SOB fallback, repeated in every method below: if FormatUtil.isEmpty reports SOBId empty,
        // the session's SOB id is sent instead. For example, "" sends LoginSession's value, while
        // "42" sends "42".
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        // AllowView is "1" only when FLAG_6 is in the feature list, and "0" otherwise.
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);

        String getReportDataAction = "";

        // Values 1 through 7 each pick their own ManagementReport route and action string. For
        // example, 4 sends ManagementReport/Money with ACT_queryBusiStateMoneyData. Any other
        // value builds the JSON but sends nothing and raises no error.
        switch (ManagementReportType){
            case 1://销售概况
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/Sale");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateSaleData");
                break;
            case 2://盈利概况
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/Profit");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateProfitData");
                break;
            case 3://库存概况
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/Stock");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateStockData");
                break;
            case 4://收支概况
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/Money");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateMoneyData");
                break;
            case 5://客户销售排行
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/ClientSale");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateClientSaleData");
                break;
            case 6://员工销售排行
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/EmployeeSale");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateEmployeeSaleData");
                break;
            case 7://经营概况
                getReportDataAction = ApiRouteTable.getIdentityForKey("ManagementReport/Total");
                sendRequest(json, getReportDataAction, "ACT_queryBusiStateTotalData");
                break;
        }
    }

    /**
     * Pages through performance detail for the user id the caller passes, unlike
     * queryEmployeePerformance, which takes UserId from the session. AllowView still follows the
     * FLAG_6 rule.
     */
    public void queryEmployeePerformanceDetail(String StartDate,String EndDate,String searchKey,String userId,String branchId,
                                               int PageNum,int PageSize,String sobId) throws JSONException{
        JSONObject json = new JSONObject();
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("SearchKey",searchKey);
        json.put("UserId",userId);
        json.put("ContactId",LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(sobId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", sobId);
        json.put("BranchId", branchId);
        // Page number and size are passed through as ints unchanged; no bounds check is done here.
        json.put("NowPage", PageNum);
        json.put("PageSize",PageSize);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);

        String getReportDataAction = ApiRouteTable.getIdentityForKey("Report/EmployeePerformanceDetailReport");
        sendRequest(json, getReportDataAction, "ACT_EmployeePerformanceDetailReport");
    }

    /**
     * 员工业绩列表
     * @param StartDate 开始时间
     * @param EndDate 结束时间
     * @param SearchKey 搜索关键字
     * @param nowPage 当前页码
     * @param pageSize 每页数目
     * @throws JSONException
     */
    public void queryEmployeePerformance(String StartDate,String EndDate,String SearchKey,String BranchId,
                                                     int nowPage,int pageSize,String sobId) throws JSONException{
        // The performance list is paged by NowPage and PageSize, while the user filter depends on
        // FLAG_6, as set below.
        JSONObject json = new JSONObject();
        json.put("NowPage", nowPage);
        json.put("PageSize",pageSize);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("SearchKey", SearchKey);
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(sobId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", sobId);
        json.put("BranchId", BranchId);

        String allowView;
        // With FLAG_6, UserId is sent as an empty string together with AllowView "1". Without it,
        // the logged-in user's id is sent with AllowView "0".
        if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6)) {
            allowView = "1";
            json.put("UserId", "");
        } else {
            allowView = "0";
            json.put("UserId", LoginSession.getInstance().getUserId());
        }
        json.put("AllowView", allowView);

        String getReportDataAction = ApiRouteTable.getIdentityForKey("Report/EmployeePerformanceReport");
        sendRequest(json, getReportDataAction, "ACT_queryEmployeePerformanceReportData");
    }

    /**
     * 利润查询
     * @param branchId 网点Id
     * @param StartDate 开始日期
     * @param EndDate 结束日期
     * @param SOBId 套账Id
     * @throws JSONException
     */
    public void queryProfitReport(String branchId,String StartDate,String EndDate,String SOBId) throws JSONException{
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        String allowView;
        // Unlike queryEmployeePerformance, UserId is left out of the body entirely when FLAG_6 is
        // present, rather than being sent empty.
        if(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6)) {
            allowView = "1";
        } else {
            allowView = "0";
            json.put("UserId", LoginSession.getInstance().getUserId());
        }
        json.put("AllowView", allowView);
        json.put("BranchId", branchId);

        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);

        String profitReportAction = ApiRouteTable.getIdentityForKey("Report/ProfitReport");
        sendRequest(json, profitReportAction, "ACT_queryProfitReportData");
    }

    /**
     * 采购明细
     * @param SearchKey 搜索关键字
     * @param StartDate 开始日期
     * @param EndDate 结束日期
     * @param productId 商品Id
     * @param clientId 供应商Id
     * @throws JSONException
     */
    public void queryProductBuyDetail(String branchId, String SearchKey,String WarehouseId,String productId,
                                                  String clientId,int nowPage,int pageSize,String StartDate,
                                                  String EndDate,String SOBId,String type) throws JSONException{
        // The first two parameters here are branchId then SearchKey, the reverse of
        // queryProductSaleDetail. Both are Strings, so a swapped call still compiles but sends the
        // wrong values.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("WarehouseId", WarehouseId);
        json.put("Type", type);
        json.put("ProductId",productId);
        // The clientId parameter goes out under the key SupplierId for purchases, while the sale
        // detail sends the same kind of argument as ClientId.
        json.put("SupplierId",clientId);
        json.put("SearchKey",SearchKey);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        json.put("NowPage", nowPage);
        json.put("PageSize",pageSize);
        json.put("UserId", LoginSession.getInstance().getUserId());
        json.put("BranchId", branchId);
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductBuyDetailReport"), " ACT_ProductBuyDetailReport");
    }

    /**
     * 销售明细
     * @param SearchKey 搜索关键字
     * @param StartDate 开始日期
     * @param EndDate 结束日期
     * @param productId 商品Id
     * @param clientId 客户Id
     * @throws JSONException
     */
    public void queryProductSaleDetail(String SearchKey, String branchId,String WarehouseId,String productId,
                                                 String clientId,int nowPage,int pageSize,String StartDate,
                                                 String EndDate,String SOBId,String type) throws JSONException{
        // SearchKey comes first and branchId second, the reverse of queryProductBuyDetail. Apart
        // from that order, the body matches the purchase detail except that clientId is sent as
        // ClientId.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("BranchId", branchId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("WarehouseId", WarehouseId);
        json.put("Type", type);
        json.put("ProductId",productId);
        json.put("ClientId",clientId);
        json.put("SearchKey",SearchKey);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        json.put("NowPage", nowPage);
        json.put("PageSize",pageSize);
        json.put("UserId", LoginSession.getInstance().getUserId());
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductSaleDetailReport"), "ACT_ProductSaleDetailReport");
    }

    /**
     * 查询商品销售走势图
     * @param ProductId
     * @param StartDate
     * @param EndDate
     * @param WarehouseId
     * @param branchId
     * @param SOBId
     * @throws JSONException
     */
    public void queryProductSaleChart(String ProductId,String StartDate,
                                                  String EndDate,String WarehouseId,String branchId,String SOBId) throws JSONException{
        // The chart request carries no paging fields. It sends one ProductId over the date range,
        // narrowed by branch and warehouse, and applies the usual AllowView rule.
        JSONObject json = new JSONObject();
        json.put("ProductId", ProductId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("BranchId", branchId);
        json.put("WarehouseId", WarehouseId);
        json.put("UserId", LoginSession.getInstance().getUserId());
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductSaleChartReport"), "ACT_ProductSaleChartReport");
    }

    /**
     * 采购类商品汇总统计
     * @param classId 类别Id
     * @param BranchId 网点
     * @param WarehouseId 仓库
     * @param StartDate 开始日期
     * @param EndDate 结束日期
     * @param SearchKey 搜索关键字
     * @param nowPage 当前分页
     * @param pageSize 每页数目
     * @throws JSONException
     */
    public void queryProductBuyList(String classId,String BranchId,String WarehouseId,
                                                String StartDate,String EndDate,String SearchKey,int nowPage,int pageSize,String SOBId,String type) throws JSONException{
        // Purchase summary by product class. Type and ClassId pass straight through, and NowPage
        // and PageSize page the result.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("BranchId", BranchId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("WarehouseId", WarehouseId);
        json.put("Type", type);
        //分页
        json.put("NowPage", nowPage);
        json.put("PageSize",pageSize);

        json.put("UserId", LoginSession.getInstance().getUserId());
        json.put("ClassId", classId);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        json.put("SearchKey", SearchKey);
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductBuyListReport"), "ACT_queryBuyReportListData");
    }

    /**
     * 销售类商品汇总统计
     * @param classId 类别Id
     * @param BranchId 网点
     * @param WarehouseId 仓库
     * @param StartDate 开始日期
     * @param EndDate 结束日期
     * @param SearchKey 搜索关键字
     * @param nowPage 当前分页
     * @param pageSize 每页数目
     * @throws JSONException
     */
    public void queryProductSaleList(String classId, String BranchId,String WarehouseId,
                                                 String StartDate,String EndDate,String SearchKey,int nowPage,int pageSize,String SOBId,String type) throws JSONException{
        // Sends exactly the same keys as queryProductBuyList and differs only in route and action
        // string, so a change to one body has to be mirrored in the other by hand.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());

        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("BranchId", BranchId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("WarehouseId", WarehouseId);
        json.put("Type", type);
        json.put("NowPage", nowPage);
        json.put("PageSize",pageSize);

        json.put("UserId", LoginSession.getInstance().getUserId());
        json.put("ClassId", classId);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        json.put("SearchKey", SearchKey);
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductSaleListReport"), "ACT_ProductSaleListReport");
    }

    /**
     * 库存明细列表
     * @param nowPage 当前页数
     * @param pageSize 每页数目
     * @param StartDate 开始日期
     * @param EndDate 结束日期
     * @param ProductId 产品ID
     * @param SearchKey 产品名称关键字
     * @param branchId
     * @param sobId
     * @param warehouseId
     * @throws JSONException
     */
    public void queryInventoryDetail(int nowPage, int pageSize,String StartDate,
                                                 String EndDate,String ProductId,String SearchKey,
                                                 String branchId,String sobId,String warehouseId) throws JSONException{
        // Unlike most methods here, this one sends no AllowView, and UserId is always the session
        // user's. The two paging ints come first in the parameter list, ahead of the dates.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(sobId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", sobId);
        // IsOldSob is set to 1 only when LoginActivity.IsCanEditData is false and the product type
        // is not 2. Otherwise the key is absent, not 0.
        if(!LoginActivity.IsCanEditData
                && AppCommonHelper.getProductType() != 2)
            json.put("IsOldSob", 1);
        json.put("NowPage", nowPage);
        json.put("PageSize",pageSize);
        json.put("ProductId",ProductId);
        json.put("StartDate", StartDate);
        json.put("EndDate",EndDate);
        json.put("SearchKey",SearchKey);
        json.put("BranchId", branchId);
        json.put("WarehouseId",warehouseId);
        json.put("UserId", LoginSession.getInstance().getUserId());

        String stockRecordAction = ApiRouteTable.getIdentityForKey("Report/InventoryDetail");
        sendRequest(json, stockRecordAction, "ACT_InventoryDetail");
    }

    /**
     * 查询库存信息列表
     * @param classId
     * @param searchKey
     * @param startDate
     * @param endDate
     * @param nowPage
     * @param pageSize
     * @throws JSONException
     */
    public void queryStockState(String classId, String searchKey, String startDate, String endDate,
                                            int nowPage, int pageSize, String branchId,String warehouseId,String sobId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ClassId", classId);
        json.put("SearchKey", searchKey);
        json.put("StartDate", startDate);
        json.put("EndDate", endDate);
        // IsMobile is fixed to "1" for every stock-state query.
        json.put("IsMobile", "1");
        json.put("NowPage", nowPage);
        json.put("PageSize", pageSize);
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(sobId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId",sobId);
        json.put("BranchId", branchId);
        json.put("WarehouseId",warehouseId);
        json.put("UserId", LoginSession.getInstance().getUserId());
        // OpenSOBDate is read from the session on each call and sent alongside the caller's start
        // and end dates. No AllowView is sent for this query.
        json.put("OpenSOBDate", LoginSession.getInstance().getOpenDate());

        String stockRecordAction = ApiRouteTable.getIdentityForKey("Report/Inventory");
        sendRequest(json, stockRecordAction, "ACT_queryStockStateData");
    }

    /**
     * 采购汇总列表
     * @param StartDate 开始时间
     * @param EndDate 结束时间
     * @param SOBId 套账Id
     * @param branchId 网点Id
     * @param warehouseId warehouseId
     * @throws JSONException
     */
    public void queryProductBuyReport(String StartDate,String EndDate,String SOBId,String branchId,String warehouseId) throws JSONException{
        // No paging or search fields. The parameter order is dates, SOBId, branchId, warehouseId,
        // while queryProductSaleReport takes branchId before SOBId. All are Strings, so a call
        // mixing up the two orders compiles but swaps the ids.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("BranchId", branchId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("WarehouseId", warehouseId);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        json.put("UserId", LoginSession.getInstance().getUserId());
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductBuyReport"), "ACT_ProductBuyReport");
    }

    /**
     * 销售汇总列表
     * @param StartDate 开始时间
     * @param EndDate 结束时间
     * @param branchId 网点Id
     * @param SOBId 套账Id
     * @param warehouseId warehouseId
     * @throws JSONException
     */
    public void queryProductSaleReport(String StartDate,String EndDate,
                                                   String branchId,String SOBId,String warehouseId) throws JSONException{
        // Builds the same keys as queryProductBuyReport for the sale route. Note that branchId
        // precedes SOBId in this signature.
        JSONObject json = new JSONObject();
        json.put("ContactId", LoginSession.getInstance().getContactId());
        if(FormatUtil.isEmpty(SOBId))
            json.put("SOBId", LoginSession.getInstance().getSobId());
        else
            json.put("SOBId", SOBId);
        json.put("BranchId", branchId);
        json.put("StartDate",StartDate);
        json.put("EndDate",EndDate);
        json.put("WarehouseId", warehouseId);
        String allowView = AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_6) ? "1" : "0";
        json.put("AllowView", allowView);
        json.put("UserId", LoginSession.getInstance().getUserId());
        sendRequest(json, ApiRouteTable.getIdentityForKey("Report/ProductSaleReport"), "ACT_ProductSaleReport");
    }
}
