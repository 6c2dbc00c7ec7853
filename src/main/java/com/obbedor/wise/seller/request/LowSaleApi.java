/*
 * Builds the low-sale warning list query and sends it through the inherited sendRequest, using the
 * URL that ApiRouteTable builds for the low-sale list route.
 */
package com.obbedor.wise.seller.request;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ApiRouteTable;
import com.obbedor.app.core.common.CommonBusinessRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滞销商品预警
 */
public class LowSaleApi extends CommonBusinessRequest {
    public LowSaleApi(BaseActivity cxt) {
        super(cxt);
    }

    /**
     * 滞销商品预警
     * @param PermFlag
     * @param IsAdmin
     * @param BranchId
     * @param SearchBranchId
     * @param SearchKey
     * @param page
     * @param rp
     * @throws JSONException
     */
    public void queryLowSaleList(String PermFlag,boolean IsAdmin,String BranchId,
                  String SearchBranchId,String SearchKey,int page,int rp) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("PermFlag",PermFlag);
        params.put("IsAdmin",IsAdmin);
        // BranchId is sent only when it is not the empty string, so an empty branch leaves the key
        // out. Every other filter is always sent as given.
        if(!BranchId.equals(""))
            params.put("BranchId",BranchId);
        params.put("SearchBranchId",SearchBranchId);
        params.put("SearchKey",SearchKey);
        // Page and rp carry the page number and the page size.
        params.put("Page",page);
        params.put("rp",rp);

        String url = ApiRouteTable.buildUrl(ApiRouteTable.LOW_SALE_LIST);
        sendRequest(params,url, "Warning/QueryLowSaleList");
    }
}
