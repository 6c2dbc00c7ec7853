/*
 * Builds JSON request bodies for purchase lookups and hands each one, with the caller's callback
 * and a relative endpoint path, to the shared AsyncRequestUtil instance. Each static method stands
 * alone and keeps no state. Only the supplier price query reads the logged-in user's data.
 */
package com.welsavel.qsm.wise.seller.repository;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRepository {

    public static void queryBuyIdByBuyNo(SuccessCallBack successCallBack, String buyNo) {
        JSONObject postDataJson = new JSONObject();
        try {
            postDataJson.put("BuyNo", buyNo);
        } catch (JSONException e) {
            // A failed put is only printed here, and the request below is still sent with whatever
            // fields were added before the failure.
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Buy/QueryBuyIdByBuyNo");
    }

    public static void queryBuyById(SuccessCallBack successCallBack, String buyId, String flagReturn) {
        JSONObject postDataJson = new JSONObject();
        try {
            postDataJson.put("BuyId", buyId);
            // flagReturn is forwarded as the caller gives it; this method applies no default.
            postDataJson.put("FlagReturn", flagReturn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Buy/QueryBuyById");
    }

    public static void queryProductNearPriceAndUnitBySupplier(SuccessCallBack successCallBack, int queryType, int rp, String productId,
                                                              String cs, int saleStyle, String branchId) {
        JSONObject postDataJson = new JSONObject();

        try {
            postDataJson.put("Type", queryType);
            // The rp argument is sent under the key Position, not Rp.
            postDataJson.put("Position", rp);
            postDataJson.put("ProductId", productId);
            postDataJson.put("CSName", cs);
            postDataJson.put("SaleType", saleStyle);
            // An empty branchId is replaced by the logged-in user's branch id, so "" sends the
            // current branch while a non-empty id such as "B1" is sent unchanged.
            postDataJson.put("BranchId", StringUtil.isStringEmpty(branchId) ? UserLoginInfo.getInstances().getBranchId() : branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Product/GetBuyNearUnitBySupplier");
    }
}
