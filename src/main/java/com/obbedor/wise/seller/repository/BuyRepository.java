/*
 * Three stateless helpers build JSON bodies for purchase-order lookups and the supplier price
 * query, and pass each to AsyncRequestUtil with the caller's callback. queryBuyIdByBuyNo looks up
 * an order by its number, and the id it returns can then be passed to queryBuyById. A
 * JSONException is only printed, and the request is still sent with whatever fields were set
 * before it.
 */
package com.obbedor.wise.seller.repository;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyRepository {

    /**
     * 进货单 根据进货单号查询进货单id
     */
    public static void queryBuyIdByBuyNo(SuccessCallBack callBack, String buyNo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BuyNo", buyNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_SaleAndStorage_Buy_QueryBuyIdByBuyNo);
    }

    /**
     * 根据进货单id查询进货单详情
     */
    public static void queryBuyById(SuccessCallBack callBack, String buyId, String flagReturn) {
        JSONObject o = new JSONObject();
        try {
            o.put("BuyId", buyId);
            // flagReturn is forwarded as given, with no default applied.
            o.put("FlagReturn", flagReturn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(callBack, o, APPUrl.URL_SaleAndStorage_Buy_QueryBuyById);
    }

    /**
     * 获取商品最新进货价和基本单位（用户商品选择之后设置该商品最新进货价格）
     *  @param type     10门店零售 1门店批发
     *  @param position 2商品价格参考 3批量调价参考  不传即在进销存情况下使用
     *  @param branchId 为空时使用当前登录用户的分店id
     */
    public static void queryProductNearPriceAndUnitBySupplier(SuccessCallBack callBack, int type, int position, String productId, String contactName, int saleType, String branchId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", type);
            jsonObject.put("Position", position);
            jsonObject.put("ProductId", productId);
            jsonObject.put("CSName", contactName);
            jsonObject.put("SaleType", saleType);
            // An empty branchId falls back to the logged-in user's branch. For example, "" sends
            // UserLoginInfo's branch id, while "B2" is sent unchanged.
            String branch = StringUtil.isStringEmpty(branchId) ? UserLoginInfo.getInstances().getBranchId() : branchId;
            jsonObject.put("BranchId", branch);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_getBuyNearUnitBySupplier);
    }
}
