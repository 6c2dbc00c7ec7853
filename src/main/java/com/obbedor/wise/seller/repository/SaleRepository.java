/*
 * Builds request bodies for sale-side queries (latest and contact prices, stock, sale lookups,
 * batch prices) and sends each through the shared AsyncRequestUtil. Most methods forward the
 * caller's callback directly. queryProductPriceWithContact and the single-product
 * queryProductStock instead wrap it in a lambda that reshapes the response before calling
 * callBack.onSuccess. Login state is read from the UserLoginInfo singleton and permissions from
 * BusiUtil at call time, so the values sent follow whoever is logged in when the method runs. A
 * JSONException while building a body is printed, and the request still goes out with the fields
 * set so far.
 */
package com.obbedor.wise.seller.repository;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleRepository {

    /**
     * 获取商品最新销售价和基本单位（用户商品选择之后设置该商品最新销售价格）。
     * type 为 4 时按 3 传，为 2 时按 1 传。
     *
     * @param type           1批发 3零售 4报价
     * @param position       1新增销售单 2商品价格参考 3批量调价参考
     * @param saleType       销售类型
     * @param onlySpecial    是否只取特价
     */
    public static void queryProductNearPriceAndUnitByClient(SuccessCallBack callBack, int type, int position, String productId, String contactName, int saleType, String branchId, boolean onlySpecial) {
        JSONObject jsonObject = new JSONObject();
        // Type is folded before sending: 4 becomes 3, and on the next step 2 becomes 1. So 4 gives
        // 3, 2 gives 1, and 1 or 3 pass through unchanged.
        if(type == 4) {
            type = 3;
        }
        try {
            type = type == 2 ? 1 : type;
            jsonObject.put("Type", type);
            jsonObject.put("Position", position);
            jsonObject.put("ProductId", productId);
            jsonObject.put("CSName", contactName);
            jsonObject.put("SaleType", saleType);
            jsonObject.put("BranchId", branchId);
            jsonObject.put("OnlySpecial", onlySpecial ? "1" : "0");
            // Both client-rank flags go out here as booleans, while queryProductListBusiPrice
            // sends the same keys as "1"/"0" strings.
            jsonObject.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice));//客户价档权限
            jsonObject.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice());//是否开启客户价档
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_queryProductNearPriceAndUnitByClient);
    }

    /**
     * 获取商品当前和最新销售价
     *
     * @param saleType 价格类型
     * @param productUnit 商品单位
     * @param contactName 单据对应的往来单位名称
     */
    public static void queryProductPriceWithContact(SuccessCallBack callBack, int saleType, String productId, String productUnit, String contactName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Type", saleType);
            jsonObject.put("ProductUnit", productUnit);
            jsonObject.put("ProductId", productId);
            jsonObject.put("CSName", contactName);
            // The branch always comes from the logged-in user; there is no branchId parameter to
            // override it.
            jsonObject.put("BranchId", UserLoginInfo.getInstances().getBranchId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is rewritten before the caller sees it. Rows with an empty Price are
        // dropped, and rows of Type 99 are retyped by ClientRank, e.g. Type 99 with ClientRank 2
        // gets the value of PriceBean.PriceType.CLIENT_PRICE_2. A rank other than 1 to 3 keeps
        // Type 99. The filtered array replaces Data in the same response object, which is then
        // passed to callBack.
        AsyncRequestUtil.getInstance().request(response -> {
            JSONArray jsonArray = response.getJSONArray("Data");
            JSONArray tempJsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                // 只保留有价格的记录
                if (StringUtil.isStringNotEmpty(BusiUtil.getValue(jsonObject1, "Price"))) {
                    // 扩展客户价档类型，原始类型为 99
                    if (jsonObject1.getInt("Type") == 99) {
                        if (jsonObject1.getInt("ClientRank") == 1) {
                            jsonObject1.put("Type", PriceBean.PriceType.CLIENT_PRICE_1.getValue());
                        } else if (jsonObject1.getInt("ClientRank") == 2) {
                            jsonObject1.put("Type", PriceBean.PriceType.CLIENT_PRICE_2.getValue());
                        } else if (jsonObject1.getInt("ClientRank") == 3) {
                            jsonObject1.put("Type", PriceBean.PriceType.CLIENT_PRICE_3.getValue());
                        }
                    }
                    tempJsonArray.put(jsonObject1);
                }
            }
            response.put("Data", tempJsonArray);
            callBack.onSuccess(response);
        }, jsonObject, APPUrl.URL_queryProductNearPrice);
    }

    /**
     * 销售单 查询商品库存
     */
    public static void queryProductStock(SuccessCallBack callBack, String warehouseId, String productId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject o = new JSONObject();
        try {
            o.put("WarehouseId", warehouseId);
            o.put("ProductId", productId);
            jsonArray.put(o);

            jsonObject.put("ProductInfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first entry of Data reaches callBack, so the response is expected to hold at
        // least one row. The second lambda passes nothing on to callBack.
        AsyncRequestUtil.getInstance().request(response -> {
            JSONArray jsonArray1 = response.getJSONArray("Data");
            callBack.onSuccess(jsonArray1.getJSONObject(0));
        }, response -> {

        }, jsonObject, APPUrl.URL_queryProductListStock);
    }

    /**
     * 销售单 批量查询商品库存
     */
    public static void queryProductStock(SuccessCallBack callBack, String warehouseId, Set<String> productIds) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // Adds one {WarehouseId, ProductId} entry per id, all in the same warehouse. An empty
            // set sends an empty ProductInfo array, and the raw response goes to callBack
            // unchanged, unlike the single-product overload.
            for (String productId : productIds) {
                JSONObject o = new JSONObject();
                o.put("WarehouseId", warehouseId);
                o.put("ProductId", productId);
                jsonArray.put(o);
            }
            jsonObject.put("ProductInfo", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(callBack, jsonObject, APPUrl.URL_queryProductListStock);
    }

    /**
     * 根据销售单id查询销售单
     */
    public static void querySaleDetail(SuccessCallBack callBack, String saleId, int isRemoveStopPtProduct) {
        JSONObject o = new JSONObject();
        try {
            o.put("SaleId", saleId);
            // FlagReturn is fixed to "1" here, whereas BuyRepository.queryBuyById lets the caller
            // choose it.
            o.put("FlagReturn", "1");
            o.put("Print", "");
            o.put("IsRemoveStopPtProduct",isRemoveStopPtProduct);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(callBack, o,
                APPUrl.URL_SaleAndStorage_Sale_QuerySaleById);
    }

    /**
     * 销售单 根据销售单号查询销售单id
     */
    public static void querySaleId(SuccessCallBack callBack, String saleId) {
        JSONObject o = new JSONObject();
        try {
            o.put("SaleId", saleId);
            // The extra flag is added only when BusiUtil.getProductType() returns 51; for any
            // other value the key is absent.
            if (BusiUtil.getProductType() == 51) {
                // 是否返回关联销售单关联的线上商城订单ID
                o.put("IsReturnOnlineOrderId", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance().request(callBack, o,
                APPUrl.URL_SaleAndStorage_Buy_QuerySaleIdBySaleNo);
    }

    /**
     * 销售单批量查询商品价格
     * @param productBeans 商品id、多单位
     * @param warehouseId 仓库id
     * @param contactName 往来单位名称
     * @param saleType 销售类型
     */
    public static void queryProductListBusiPrice(SuccessCallBack callBack, List<ProductBean> productBeans, String warehouseId, String contactName, int saleType) {
        JSONArray jsonArray = new JSONArray();
        for (ProductBean productBean : productBeans) {
            // Each bean gets its own try, so a bean whose fields fail to serialise is skipped and
            // the rest are still sent.
            try {
                JSONObject o = new JSONObject();
                o.put("UnitId", productBean.getProductUnit());
                o.put("ProductId", productBean.getProductId());
                jsonArray.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The product list is wrapped into one body together with the warehouse, the contact, and
        // the logged-in user's branch and client-rank settings.
        JSONObject o = new JSONObject();
        try {
            o.put("WarehouseId", warehouseId);
            o.put("ContactName", contactName);
            o.put("IsOpenClientRankPrice", UserLoginInfo.getInstances().isOpenClientRankPrice() ? "1" : "0");
            o.put("HasClientPricePerm", BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice) ? "1" : "0");
            o.put("BranchId", UserLoginInfo.getInstances().getBranchId());
            o.put("ProductList", jsonArray);
            // Only saleType 0 maps to "1"; any other value, e.g. 1 or 5, maps to "2".
            o.put("SaleType", saleType == 0 ? "1" : "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance().request(callBack, o, APPUrl.URL_QueryProductPackageDetailPrice);
    }
}
