/*
 * Holds action tags for sales, stock, profit and receivable reports, and sends two requests. One
 * asks for the stock distribution of one product across branches and warehouses. The other asks
 * for the overdue receivable or payable dates of a client. Both build a JSON body, add identifiers
 * of the logged-in user from UserLoginInfo, and pass it to the inherited requestServer with a path
 * from APPUrl.getTransPath.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.CommonBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesProfitBusiness extends CommonBusiness {
    public static String ACT_QueryMerchandiseStatictisforReport = "tenementBusiness.queryMerchandiseStatictisforReport";// 查商品的库存周转率
    public static String ACT_QueryMerchandiseSaleStatictisforReport = "tenementBusiness.queryMerchandiseSaleStatictisforReport";// 查商品的销售利润率
    public static String ACT_QueryMerchandiseDetailStatictisforReport = "tenementBusiness.queryMerchandiseDetailStatictisforReport";// 查商品的销售利润
    public static String ACT_QueryMerchandiseStockStatictisforReport = "tenementBusiness.queryMerchandiseStockStatictisforReport";// 查库存-周转率
    public static String ACT_QueryMerchandiseSaleDetailStatictisforReport = "tenementBusiness.queryMerchandiseSaleDetailStatictisforReport"; // 查销售-利润率
    public static String ACT_QueryMerchandiseStockDetailStatictisforReport = "tenementBusiness.queryMerchandiseStockDetailStatictisforReport"; // 查库存-周转率明细
    public static String ACT_QueryMerchandiseStockDetail = "tenementBusiness.queryMerchandiseStockDetail"; // 查库存明细
    // 收支明细报表
    public static String ACT_ReceiveAndPay_List = "SalesProfitBusiness.ReceiveAndPay_List";

    public static String ACT_ReceiveAndPay_Detail = "SalesProfitBusiness.ReceiveAndPay_Detail";
    // 利润报表
    public static String ACT_ReportProfit_List = "SalesProfitBusiness.ReportProfit_List";

    public static String ACT_ReportEmployeesSaleAmount_Index = "SalesProfitBusiness.ReportEmployeesSaleAmount_Index";// 查询员工销售额

    public static String ACT_ReportClientSaleRank = "SalesProfitBusiness.ReportClientSaleRank";// 查询顾客销售柱状图
    public static String ACT_ReportProductSaleRank = "SalesProfitBusiness.ReportProductSaleRank";// 查询商品销售情况柱状图
    public static String ACT_ReceiveAndPay_GetOverDuePayDate = "SalesProfitBusiness.GetOverDuePayDate";






    public SalesProfitBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 获取商品库存分布
     *
     * @throws JSONException
     */
    public void queryProductStockSpreadList(String productId, String branchId, String warehosueId) throws JSONException {
        JSONObject joData = new JSONObject();

        joData.put("ProductId", productId);
        joData.put("BranchId", branchId);
        joData.put("WarehouseId", warehosueId);
        // UserId is taken from the current login, not from a parameter, so this call needs a
        // logged-in user.
        joData.put("UserId", UserLoginInfo.getInstances().getUserId());
        // The stock-spread request is sent under the ACT_QueryMerchandiseStockDetail tag rather
        // than a tag of its own.
        requestServer(joData, APPUrl.getTransPath("User/Product/QueryProductStockSpreadList"), ACT_QueryMerchandiseStockDetail);
    }
    /**
     * 获取逾期时应收应付时间列表
     *
     * @throws JSONException
     */
    public void getOverDuePayDate(String Id) throws JSONException {
        JSONObject joData = new JSONObject();
        // The single Id parameter is sent as ClientId. The contact and account set come from the
        // current login.
        joData.put("ClientId", Id);
        joData.put("ContactId", UserLoginInfo.getInstances().getContactId());
        joData.put("SOBId", UserLoginInfo.getInstances().getSobId());
        // The request is tagged ACT_ReceiveAndPay_GetOverDuePayDate, whose value differs from its
        // constant name.
        requestServer(joData, APPUrl.getTransPath("User/ReceiveAndPay/GetOverDuePayDate"), ACT_ReceiveAndPay_GetOverDuePayDate);
    }
}
