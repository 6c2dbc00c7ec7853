/*
 * Requests one page of the slow-selling product list from the QueryLowSaleList warning endpoint.
 * The caller's filters and paging values are turned into JSON fields.
 */
package com.welsavel.qsm.wise.seller.business;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.APPUrl;
import com.welsavel.qsm.app.core.common.CommonBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘汰滞销品
 */
public class SaleUndersellingBusiness extends CommonBusiness {
    /**
     * The action tag reuses the endpoint fragment as its value.
     */
    public static final String ACT_QueryLowSaleList = "Warning/QueryLowSaleList";

    public SaleUndersellingBusiness(BaseActivity activity) {
        super(activity);
    }

    /**
     * 获取滞销品列表数据
     *
     * @param permFlag         查询标准和范围码
     * @param isAdmin          是否管理员查询
     * @param branchId         机构Id
     * @param searchBranchId   查询机构，值为""代表查询全部
     * @param searchKey        搜索关键字
     * @param page             页
     * @param rp               每页显示条数
     * @throws JSONException
     */
    public void queryUnderSellingList(String permFlag, boolean isAdmin, String branchId,
                                      String searchBranchId, String searchKey,
                                      int page, int rp)
            throws JSONException {
        JSONObject joData = new JSONObject();

        joData.put("PermFlag", permFlag);
        // IsAdmin goes out as the string "1" or "0", not as a JSON boolean.
        joData.put("IsAdmin", isAdmin ? "1" : "0");
        // branchId must not be null, because equals is called on it. An empty string leaves
        // BranchId out. SearchBranchId is always sent, even when empty, which per the parameter
        // note means all branches.
        if (!branchId.equals("")) {
            joData.put("BranchId", branchId);
        }
        joData.put("SearchBranchId", searchBranchId);
        joData.put("SearchKey", searchKey);
        // Page and Rp are sent as JSON numbers exactly as given; no range check is made.
        joData.put("Page", page);
        joData.put("Rp", rp);
        requestServer(joData, APPUrl.getTransPath("User/Warning/QueryLowSaleList"), ACT_QueryLowSaleList);
    }
}
