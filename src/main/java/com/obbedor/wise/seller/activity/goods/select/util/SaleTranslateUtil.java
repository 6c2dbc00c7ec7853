/*
 * Converts selected sale lines between product beans and flat String-keyed maps used for editing a
 * sale, and back into bean JSON. translateToList runs each parsed bean through translateToMap.
 * When an old sale is given, translateToMap first copies the matching SaleDetails entry and adds
 * Original* and Old* figures from the bean's bill bean, then writes current Sale* values over
 * them. translateToBean rebuilds a ProductBusiBean from the Sale* keys. When an Id key shows that
 * old-sale data was merged, it also rebuilds a ProductBillBean from the map. The result is
 * attached to a Gson-built ProductBean or ProductPackageBean. UserLoginInfo settings decide
 * whether tax and multi-warehouse fields appear.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import com.google.gson.Gson;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleTranslateUtil {

    /**
     * isBatchPrice set to true drops serial-number lists from product maps.
     */
    public static List<Map<String, Object>> translateToList(String productList, boolean hasPrice, int isProfitType, boolean isBatchPrice, JSONObject oldSaleObj) {
        List<Map<String, Object>> objList = new ArrayList<>();
        List<BaseProductBean> baseList = ProductBean.getList(productList);
        for (BaseProductBean base : baseList) {
            objList.add(translateToMap(base, hasPrice, isProfitType, isBatchPrice, oldSaleObj));
        }
        return objList;
    }

    /**
     * Any Exception is caught and printed, and the map built up to that point is returned. That
     * covers a missing SaleDetails array or a missing IsMultiWarehouse key, since both are read
     * without a has() check.
     */
    private static Map<String, Object> translateToMap(BaseProductBean baseBean, boolean hasPrice,
                                                      int isProfitType, boolean isBatchPrice, JSONObject oldSaleObj) {

        Map<String, Object> objMap = new HashMap<>();

        try {
            if (baseBean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) baseBean;
                ProductBusiBean busiBean = productBean.getBusiBean();

                if (oldSaleObj != null) {
                    // Unlike the return variant, an old sale without SaleDetails makes
                    // getJSONArray throw, so none of the later fields are filled.
                    JSONArray jsonArray = oldSaleObj.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if(productBean.getBillBean().getDetailId().toLowerCase().equals(object.get("Id").toString().toLowerCase())) {
                            Iterator<String> keys = object.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                objMap.put(key, object.getString(key));
                            }
                            // These figures come from the bill bean, not from the copied detail,
                            // and are put after the copy so they win over same-named detail keys.
                            objMap.put("OriginalCount",productBean.getBillBean().getBillCount());
                            objMap.put("OriginalPrice", productBean.getBillBean().getBillPrice());
                            objMap.put("OriginalAmt", productBean.getBillBean().getAmt());
                            objMap.put("OriginalNoReturnCount",productBean.getBillBean().getNoReturnCount());
                            // With multi-warehouse on, the original line's warehouse is recorded
                            // together with its not-returned count under OldWarehouseId and
                            // OldSaleCount.
                            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                                objMap.put("OldWarehouseId", productBean.getBillBean().getWarehouseId());
                                objMap.put("OldSaleCount",productBean.getBillBean().getNoReturnCount());
                            }
                        }
                    }
                    // When the old sale is not flagged "1" for multi-warehouse, its header
                    // WarehouseId is used for the line.
                    if(!oldSaleObj.getString("IsMultiWarehouse").equals("1") && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        objMap.put("WarehouseId",oldSaleObj.getString("WarehouseId"));
                    }
                }

                // This runs after the merge, so with hasPrice the busi bean's warehouse overrides
                // both the copied detail and the old sale's header warehouse.
                if (hasPrice) {
                    objMap.put("WarehouseId", busiBean.getWarehouseId());
                    objMap.put("WarehouseName",busiBean.getWarehouseName());
                }

                objMap.put("ProductId", productBean.getProductId());
                objMap.put("ProductName", productBean.getProductName());
                objMap.put("SNManage", productBean.getSnManage());

                objMap.put("RefPrice", busiBean.getRefPrice());

                // The unit id is stored under two keys. UnitRatio is the product's ratio for that
                // same unit, looked up through getRatioByUnitId.
                objMap.put("ProductUnit", busiBean.getUnitId());
                objMap.put("UnitId", busiBean.getUnitId());
                objMap.put("UnitRatio", productBean.getRatioByUnitId(busiBean.getUnitId()));
                objMap.put("UnitName",busiBean.getUnitName());
                objMap.put("UnitList",GsonUtil.JsonToJSON(UnitBean.toJson(productBean.getUnitList())));


                // translateToBean reads SalePrice, PriceType, SaleCount and SaleAmt back into the
                // busi bean.
                objMap.put("SalePrice", busiBean.getPrice());

                objMap.put("PriceType", busiBean.getPriceTye());
                objMap.put("SaleCount", busiBean.getCount());
                objMap.put("SaleAmt", busiBean.getAmt());
                objMap.put("SaleRemark", busiBean.getRemark());

                // translateToBean decides on tax fields from this same setting, not from whether
                // the keys exist.
                if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()){
                    objMap.put("TaxRate", busiBean.getTaxRate());
                    objMap.put("TaxAmt", busiBean.getTaxAmt());
                    objMap.put("AfterTaxAmt", busiBean.getAfterTaxAmt());
                }

                // Serial numbers are kept only when not pricing in batch and the product has
                // SnManage equal to 1.
                if(!isBatchPrice) {
                    if(productBean.getSnManage() == 1)
                    objMap.put("SNList",GsonUtil.JsonToJSON(busiBean.getSnList()));
                }

                //单品折扣率
                if(busiBean.hasDiscountRate())
                    objMap.put("DiscountRate", busiBean.getDiscountRate());
            } else {
                ProductPackageBean productBean = (ProductPackageBean) baseBean;
                ProductBusiBean busiBean = productBean.getBusiBean();

                // Package lines merge old-sale data the same way as products, including the
                // Original* and Old* figures.
                if (oldSaleObj != null) {
                    JSONArray jsonArray = oldSaleObj.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if(productBean.getBillBean().getDetailId().toLowerCase().equals(object.get("Id").toString().toLowerCase())) {
                            Iterator<String> keys = object.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                objMap.put(key, object.getString(key));
                            }
                            objMap.put("OriginalCount", productBean.getBillBean().getBillCount());
                            objMap.put("OriginalPrice", productBean.getBillBean().getBillPrice());
                            objMap.put("OriginalNoReturnCount",productBean.getBillBean().getNoReturnCount());
                            objMap.put("OriginalAmt", productBean.getBillBean().getAmt());
                            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                                objMap.put("OldWarehouseId",productBean.getBillBean().getWarehouseId());
                                objMap.put("OldSaleCount",productBean.getBillBean().getNoReturnCount());
                            }
                        }
                    }
                    if(!oldSaleObj.getString("IsMultiWarehouse").equals("1") && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        objMap.put("WarehouseId",oldSaleObj.getString("WarehouseId"));
                    }
                }

                if (hasPrice) {
                    objMap.put("WarehouseId", busiBean.getWarehouseId());
                    objMap.put("WarehouseName",busiBean.getWarehouseName());
                }

                objMap.put("PTId", productBean.getPTId());
                objMap.put("PTName", productBean.getPTName());
                // A package row also gets ProductName, set equal to its package name.
                objMap.put("ProductName", productBean.getPTName());
                objMap.put("PackageDetail", productBean.getPackageDetail());

                // Package maps have no UnitList or unit keys, so translateToBean reads the unit id
                // and name through getValueFromMap.
                objMap.put("SNManage","0");

                objMap.put("SalePrice", busiBean.getPrice());
                objMap.put("SaleCount", busiBean.getCount());
                objMap.put("SaleAmt", busiBean.getAmt());

                objMap.put("RefPrice", busiBean.getRefPrice());
                objMap.put("SaleRemark", busiBean.getRemark());

                if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()){
                    objMap.put("TaxRate", busiBean.getTaxRate());
                    objMap.put("TaxAmt", busiBean.getTaxAmt());
                    objMap.put("AfterTaxAmt", busiBean.getAfterTaxAmt());
                }
                //套餐折扣率
                if(busiBean.hasDiscountRate())
                    objMap.put("DiscountRate", busiBean.getDiscountRate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objMap;
    }

    /**
     * When one entry throws JSONException, the error is printed and that entry is dropped, so the
     * array can be shorter than objList.
     */
    public static String translateToBeanList(List<Map<String, Object>> objList) {
        JSONArray jsonArr = new JSONArray();
        for (Map<String, Object> obj : objList) {
            try {
                jsonArr.put(new JSONObject(translateToBean(obj)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArr.toString();
    }

    /**
     * Precondition: SaleCount, SalePrice, SaleAmt and RefPrice must be present, otherwise
     * toString() throws NullPointerException. PriceType falls back to 0.
     */
    public static String translateToBean(Map<String, Object> objMap) {
        ProductBusiBean busiBean = new ProductBusiBean();
        busiBean.setCount(objMap.get("SaleCount").toString());
        busiBean.setPrice(objMap.get("SalePrice").toString());
        busiBean.setPriceTye(BusiUtil.getValueFromMap(objMap, "PriceType", 0));
        busiBean.setAmt(objMap.get("SaleAmt").toString());
        busiBean.setRefPrice(objMap.get("RefPrice").toString());
        busiBean.setUnitId(BusiUtil.getValueFromMap(objMap, "ProductUnit"));
        // ProductUnitName, which is present when a copied old-sale detail supplied it, takes
        // priority. Otherwise UnitName from translateToMap is used.
        busiBean.setUnitName(objMap.containsKey("ProductUnitName") ? objMap.get("ProductUnitName").toString() : BusiUtil.getValueFromMap(objMap, "UnitName"));
        String remark = BusiUtil.getValueFromMap(objMap, "SaleRemark");
        busiBean.setRemark(remark);
        // Tax values are read through getValueFromMap only while the sale tax-rate setting is on,
        // matching what translateToMap writes.
        if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
            busiBean.setTaxRate(BusiUtil.getValueFromMap(objMap, "TaxRate").toString());
            busiBean.setTaxAmt(BusiUtil.getValueFromMap(objMap, "TaxAmt").toString());
        }
        // WarehouseName must be present whenever WarehouseId is present, or toString throws.
        if(objMap.containsKey("WarehouseId")) {
            busiBean.setWarehouseId(objMap.get("WarehouseId").toString());
            busiBean.setWarehouseName(objMap.get("WarehouseName").toString());
        }

        if(objMap.containsKey("SNList"))
            busiBean.setSnList(objMap.get("SNList").toString());

        if(objMap.containsKey("DiscountRate"))
            busiBean.setDiscountRate(StringUtil.strToDouble(objMap.get("DiscountRate").toString()));

        // An Id key exists only when an old-sale detail was merged. In that case the whole map,
        // Original* keys included, is parsed as the bill bean; otherwise null is attached as the
        // bill bean.
        ProductBillBean billBean = null;
        if(objMap.containsKey("Id")){
            billBean = ProductBillBean.objectFromData(StringUtil.mapToJsonString(objMap));
        }
        String bean = "";

        // The PackageDetail key chooses a package bean. A JSONArray value is converted back, which
        // modifies the caller's map.
        if(objMap.containsKey("PackageDetail")){
            if(objMap.get("PackageDetail") instanceof JSONArray)
                objMap.put("PackageDetail", GsonUtil.JSONToJson((JSONArray)objMap.get("PackageDetail")));
            Gson gson = new Gson();
            String jsonStr = gson.toJson(objMap);
            ProductPackageBean packageBean = ProductPackageBean.objectFromData(jsonStr);
            packageBean.setBusiBean(busiBean);
            packageBean.setBillBean(billBean);
            bean = packageBean.toJson();
        }else {
            // A UnitList held as a JSONArray is converted back to GsonUtil's form before the map
            // is serialized.
            if(objMap.get("UnitList") instanceof JSONArray)
                objMap.put("UnitList", GsonUtil.JSONToJson((JSONArray)objMap.get("UnitList")));
            Gson gson = new Gson();
            String jsonStr = gson.toJson(objMap);
            ProductBean productBean = ProductBean.objectFromData(jsonStr);
            productBean.setBusiBean(busiBean);
            productBean.setBillBean(billBean);
            bean = productBean.toJson();
        }
        return bean;
    }
}
