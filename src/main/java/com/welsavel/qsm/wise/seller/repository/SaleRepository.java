/*
 * Builds request bodies for sale-side price, stock, sale-record and product-visibility lookups and
 * sends them through the shared AsyncRequestUtil instance. Most methods pass the caller's callback
 * straight through. The contact price lookup and the single-product stock lookup wrap it, so the
 * response is reshaped first: price rows are filtered and retyped, or only the first stock row is
 * passed on. Several bodies read the logged-in user's branch, user id and client-rank-price switch
 * from UserLoginInfo, and the rank-price permission from BusiUtil, at the moment of the call.
 */
package com.welsavel.qsm.wise.seller.repository;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.common.net.SuccessCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleRepository {

    /**
     * @param successCallBack 数据回调
     */
    public static void queryProductNearPriceAndUnitByClient(SuccessCallBack successCallBack, int queryType, int rp,
                                                            String productId, String cs, int saleStyle, String branchId,
                                                            boolean isQueryAllUnit) {
        JSONObject postDataJson = new JSONObject();

        // 查询类型4按3处理，2按1处理
        queryType = queryType == 4 ? 3 : queryType;
        // The two mappings run one after the other on the already mapped value. Because a 4 turns
        // into 3, it can never match 2: 4 gives 3, 2 gives 1, and values such as 1, 3 or 5 pass
        // through unchanged.
        queryType = queryType == 2 ? 1 : queryType;

        try {
            postDataJson.put("Type", queryType);
            postDataJson.put("Position", rp);
            postDataJson.put("ProductId", productId);
            postDataJson.put("CSName", cs);
            postDataJson.put("SaleType", saleStyle);
            // branchId is sent exactly as given. Unlike the supplier query in BuyRepository, an
            // empty value is not replaced by the login branch.
            postDataJson.put("BranchId", branchId);
            // Sends the string "1" when isQueryAllUnit is true and "0" when it is false.
            postDataJson.put("OnlySpecial", isQueryAllUnit ? "1" : "0");
            // Here the permission goes out as the boolean returned by getBasePerm, whereas
            // queryProductListBusiPrice sends the same flag as "1" or "0".
            postDataJson
                    .put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));
            // Read from the login singleton on every call, so a change to the setting shows up in
            // the next request.
            postDataJson.put("IsOpenClientRankPrice",
                    UserLoginInfo.getInstances().isOpenClientRankPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Product/QueryProductNearPriceAndUnitByClient");
    }

    /**
     * The caller's callback is not passed to the request directly. It is invoked only after
     * convertClientRankPrices has rewritten the response's Data array.
     */
    public static void queryProductPriceWithContact(SuccessCallBack origSuccessCallback, int queryType, String productId, String unitId, String contactName) {
        JSONObject postDataJson = new JSONObject();
        try {
            postDataJson.put("Type", queryType);
            postDataJson.put("ProductUnit", unitId);
            postDataJson.put("ProductId", productId);
            postDataJson.put("CSName", contactName);
            // The branch always comes from the logged-in user here; this method takes no branch
            // parameter.
            postDataJson.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wraps the original callback so that the raw response first goes through the price
        // filtering and retyping.
        final SuccessCallBack successCallBack = result ->
                convertClientRankPrices(origSuccessCallback, result);
        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Product/QueryProductNearPrice");
    }


    // 过滤掉无价格的项，并把客户级别价格（Type 99）按客户级别转成对应的价格类型
    private static void convertClientRankPrices(SuccessCallBack origSuccessCallback, JSONObject result) throws JSONException {
        // getJSONArray throws JSONException when Data is missing or not an array. In that case the
        // original callback is never called.
        JSONArray oriArray = result.getJSONArray("Data");
        JSONArray convertedArray = new JSONArray();
        for (int i = 0; i < oriArray.length(); i++) {
            JSONObject oriObj = oriArray.getJSONObject(i);
            // Rows whose Price value, as read by BusiUtil.getValue, is empty are dropped from the
            // output rather than passed on.
            if (!StringUtil.isStringNotEmpty(BusiUtil.getValue(oriObj, "Price"))) {
                continue;
            }
            // Only Type 99 rows are retyped. ClientRank 1, 2 or 3 maps to CLIENT_PRICE_1,
            // CLIENT_PRICE_2 or CLIENT_PRICE_3, and any other rank keeps Type 99. For example,
            // {Type:99, ClientRank:2, Price:"5"} leaves with Type set to CLIENT_PRICE_2's value.
            if (oriObj.getInt("Type") == 99) {
                if (oriObj.getInt("ClientRank") == 1)
                    oriObj.put("Type", PriceBean.PriceType.CLIENT_PRICE_1.getValue());
                else if (oriObj.getInt("ClientRank") == 2)
                    oriObj.put("Type", PriceBean.PriceType.CLIENT_PRICE_2.getValue());
                else if (oriObj.getInt("ClientRank") == 3)
                    oriObj.put("Type", PriceBean.PriceType.CLIENT_PRICE_3.getValue());

            }
            // The row object itself is changed in place and reused, so the response's original row
            // objects carry the new Type.
            convertedArray.put(oriObj);
        }
        // The filtered array replaces Data on the same result object before it is handed to the
        // caller. The caller never sees the dropped rows.
        result.put("Data", convertedArray);
        origSuccessCallback.onSuccess(result);
    }

    public static void queryProductStock(SuccessCallBack origSuccessCallback, String warehouseId, String productId) {
        JSONObject postDataJson = new JSONObject();
        JSONArray array = new JSONArray();
        // A single product entry is wrapped in a one-element ProductInfo array, the same shape the
        // Set-based overload builds.
        JSONObject productInfoJson = new JSONObject();
        try {
            productInfoJson.put("WarehouseId", warehouseId);
            productInfoJson.put("ProductId", productId);
            array.put(productInfoJson);
            postDataJson.put("ProductInfo", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Hands the caller only the first stock row rather than the whole response.
        final SuccessCallBack successCallBack = result ->
                passFirstStockItem(origSuccessCallback, result);

        // This request uses the overload that also takes a failure callback. handleStockError
        // ignores the failure, so the caller's callback is simply not invoked.
        AsyncRequestUtil.getInstance().request(successCallBack, result -> handleStockError(result), postDataJson, "User/Product/QueryProductListStockByIsMultiWarehouseId");
    }

    private static void passFirstStockItem(SuccessCallBack successCallBack, JSONObject jsonObject) throws JSONException {
        // With a single product requested, the first Data row is taken as its stock. An empty Data
        // array makes getJSONObject(0) throw, and the caller's callback is skipped.
        successCallBack.onSuccess(jsonObject.getJSONArray("Data").getJSONObject(0));
    }

    // 失败时不做处理
    private static void handleStockError(JSONObject jsonObject) throws JSONException {
    }

    public static void queryProductStock(SuccessCallBack successCallBack, String warehouseId, Set<String> batchId) {
        JSONObject postDataJson = new JSONObject();
        JSONArray tempArray = new JSONArray();
        try {
            // Adds one entry per id, all with the same warehouseId. Being a Set, batchId cannot
            // repeat an id. An empty set sends an empty ProductInfo array.
            for (String id : batchId) {
                JSONObject productForHeadJson = new JSONObject();

                productForHeadJson.put("WarehouseId", warehouseId);
                productForHeadJson.put("ProductId", id);
                tempArray.put(productForHeadJson);
            }
            postDataJson.put("ProductInfo", tempArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the single-product overload, the full raw response goes to the caller, with no
        // failure handler attached.
        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Product/QueryProductListStockByIsMultiWarehouseId");
    }

    public static void querySaleDetail(SuccessCallBack successCallBack, String saleId, int isRemoveStopPtProduct) {
        final JSONObject postJson = new JSONObject();
        try {
            postJson.put("SaleId", saleId);
            // FlagReturn is always "1" and Print is always an empty string here. Only the sale id
            // and the stop-product flag vary per call.
            postJson.put("FlagReturn", "1");
            postJson.put("Print", "");
            postJson.put("IsRemoveStopPtProduct", isRemoveStopPtProduct);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postJson, "User/Sale/QuerySaleById");
    }

    public static void querySaleId(SuccessCallBack successCallBack, String saleNo) {
        JSONObject postDataJson = new JSONObject();
        try {
            // The sale number is sent under the key SaleId, even though the endpoint resolves by
            // number.
            postDataJson.put("SaleId", saleNo);
            // IsReturnOnlineOrderId is added only when the product type equals 51. For any other
            // type the key is absent, not false.
            if (BusiUtil.getProductType() == 51) {
                postDataJson.put("IsReturnOnlineOrderId", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Sale/QuerySaleIdBySaleNo");
    }

    public static void queryProductListBusiPrice(SuccessCallBack successCallBack,
                                                 List<ProductBean> productList, String warehouseId,
                                                 String contactName, int queryPriceType) {
        JSONArray productArray = new JSONArray();
        JSONObject postDataJson;

        // Each product becomes a {UnitId, ProductId} entry. If one entry fails, it is skipped and
        // the loop carries on with the rest.
        for (ProductBean prelProductDto : productList) {
            try {
                postDataJson = new JSONObject();
                postDataJson.put("UnitId", prelProductDto.getProductUnit());
                postDataJson.put("ProductId", prelProductDto.getProductId());
                productArray.put(postDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The loop variable is reused here for the top-level body, which wraps the product array
        // built above.
        postDataJson = new JSONObject();
        try {
            postDataJson.put("WarehouseId", warehouseId);
            postDataJson.put("ContactName", contactName);
            // Both flags go out as the strings "1" or "0", derived from the login setting and the
            // base permission.
            postDataJson.put("IsOpenClientRankPrice",
                    UserLoginInfo.getInstances().isOpenClientRankPrice() ? "1" : "0");
            postDataJson.put("HasClientPricePerm",
                    BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) ? "1" : "0");
            postDataJson.put("BranchId", UserLoginInfo.getInstances().getBranchId());
            postDataJson.put("ProductList", productArray);
            // Only queryPriceType 0 maps to SaleType "1". Every other value, such as 1 or 5, maps
            // to "2".
            postDataJson.put("SaleType", queryPriceType == 0 ? "1" : "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postDataJson, "User/Product/QueryProductPackageDetailPrice");
    }

    public static void queryProductIsCanLook(SuccessCallBack successCallBack, String productId, String clientId, boolean isCombinationProduct) {
        JSONObject postDateJson = new JSONObject();
        try {
            // The id is sent under exactly one key: PTId for a plain product, ProductId for a
            // combination product.
            if (!isCombinationProduct) {
                postDateJson.put("PTId", productId);
            } else {
                postDateJson.put("ProductId", productId);
            }

            postDateJson.put("ClientId", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(successCallBack, postDateJson, "User/Client/QueryProductCanLook");
    }

    public static void queryProductAllStock(SuccessCallBack successCallBack, String productId) {
        final JSONObject postJson = new JSONObject();
        try {
            postJson.put("ProductId", productId);
            // The logged-in user's id goes with the product id. The request has no warehouse
            // filter.
            postJson.put("UserId", UserLoginInfo.getInstances().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(successCallBack, postJson, "User/Product/ACommodityWarehouseStockSum");
    }
}
