/*
 * Converts selected sale-return lines between product beans and flat String-keyed maps, in both
 * directions. translateToList parses a product-list string and passes each bean through
 * translateToMap. translateToMap fills return price, count and amount, product or package fields,
 * and optionally fields copied from the matching detail of an old sale. translateToBeanList and
 * translateToBean do the reverse: they rebuild a ProductBusiBean from the Return* keys and attach
 * it to a ProductBean or ProductPackageBean that Gson builds from the whole map. Login settings
 * from UserLoginInfo decide whether tax fields and the old sale's warehouse are used.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import com.google.gson.Gson;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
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

public class SaleReturnTranslateUtil {

    /**
     * Returns one map per bean, in the order ProductBean.getList produces them.
     */
    public static List<Map<String, Object>> translateToList(String productList, boolean hasPrice, int isProfitType, boolean isRetail, JSONObject oldSaleObj) {
        List<Map<String, Object>> objList = new ArrayList<>();
        List<BaseProductBean> baseList = ProductBean.getList(productList);
        for (BaseProductBean base : baseList) {
            objList.add(translateToMap(base, hasPrice, isProfitType, isRetail, oldSaleObj));
        }
        return objList;
    }

    /**
     * Beans whose isNormalProduct is true get product and unit fields; all other beans are cast to
     * ProductPackageBean and get package fields. A JSONException from reading the old sale is
     * printed, and the partly filled map is still returned.
     */
    public static Map<String, Object> translateToMap(BaseProductBean baseBean, boolean hasPrice, int isProfitType, boolean isRetail, JSONObject oldSaleObj) {

        Map<String, Object> objMap = new HashMap<>();

        try {
            if (baseBean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) baseBean;
                ProductBusiBean busiBean = productBean.getBusiBean();

                // This is done before the old-sale merge, so a matching old detail that carries
                // WarehouseId or WarehouseName replaces these values.
                if (hasPrice) {
                    objMap.put("WarehouseId", busiBean.getWarehouseId());
                    objMap.put("WarehouseName", busiBean.getWarehouseName());
                }

                // Every SaleDetails entry whose Id equals this line's detail id, ignoring case,
                // has all its keys copied. If several entries match, the last one wins for each
                // key. The explicit puts further down overwrite copied keys with the same name.
                if (oldSaleObj != null && oldSaleObj.has(SaleModifyDataAdapter.PARAM_SaleDetails)) {
                    JSONArray jsonArray = oldSaleObj.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if(productBean.getBillBean().getDetailId().toLowerCase().equals(object.get("Id").toString().toLowerCase())) {
                            Iterator<String> keys = object.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                objMap.put(key, object.getString(key));
                            }
                        }
                    }
                    // When the old sale is not flagged "1" for multi-warehouse and the account has
                    // multi-warehouse on, the old sale's header WarehouseId replaces the line's
                    // warehouse.
                    if(!BusiUtil.getValue(oldSaleObj,"IsMultiWarehouse").equals("1") && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        objMap.put("WarehouseId",oldSaleObj.getString("WarehouseId"));
                    }
                }

                objMap.put("ProductId", productBean.getProductId());
                objMap.put("ProductName", productBean.getProductName());
                objMap.put("SNManage", productBean.getSnManage());
                objMap.put("ProductState", productBean.getProductState());
                objMap.put("ProductUnitName", busiBean.getUnitName());
                objMap.put("RefPrice", busiBean.getRefPrice());
                objMap.put("ProductUnit", busiBean.getUnitId());

                // The unit list is stored in GsonUtil's JSON form; translateToBean converts it
                // back when it finds a JSONArray.
                objMap.put("UnitList", GsonUtil.JsonToJSON(UnitBean.toJson(productBean.getUnitList())));

                // These Return* keys are the ones translateToBean later reads back as price, count
                // and amount.
                objMap.put("ReturnPrice", busiBean.getPrice());
                objMap.put("ReturnCount", busiBean.getCount());
                objMap.put("ReturnAmt", busiBean.getAmt());

                // A serial-number list is kept only for non-retail returns of products with
                // SnManage equal to 1.
                if(!isRetail && productBean.getSnManage() == 1)
                    objMap.put("SNList",GsonUtil.JsonToJSON(busiBean.getSnList()));

                // translateToBean copies TaxRate and TaxAmt only when the TaxRate key exists, so
                // this setting also decides the round trip.
                if(UserLoginInfo.getInstances().getIsOpenSaleTaxRate()){
                    objMap.put("TaxRate", busiBean.getTaxRate());
                    objMap.put("TaxAmt", busiBean.getTaxAmt());
                    objMap.put("AfterTaxAmt", busiBean.getAfterTaxAmt());
                }

                //单品折扣率
                if(busiBean.hasDiscountRate())
                    objMap.put("DiscountRate", busiBean.getDiscountRate());
            } else {
                // Package lines carry PTId, PTName and PackageDetail. translateToBean uses the
                // PackageDetail key to rebuild a package bean rather than a product bean.
                ProductPackageBean productBean = (ProductPackageBean) baseBean;
                ProductBusiBean busiBean = productBean.getBusiBean();

                if (hasPrice) {
                    objMap.put("WarehouseId", busiBean.getWarehouseId());
                    objMap.put("WarehouseName", busiBean.getWarehouseName());
                }

                if (oldSaleObj != null && oldSaleObj.has(SaleModifyDataAdapter.PARAM_SaleDetails)) {
                    JSONArray jsonArray = oldSaleObj.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if(productBean.getBillBean().getDetailId().toLowerCase().equals(object.get("Id").toString().toLowerCase())) {
                            Iterator<String> keys = object.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                objMap.put(key, object.getString(key));
                            }
                        }
                    }
                    if(!BusiUtil.getValue(oldSaleObj,"IsMultiWarehouse").equals("1") && UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                        objMap.put("WarehouseId",oldSaleObj.getString("WarehouseId"));
                    }
                }

                objMap.put("PTId", productBean.getPTId());
                objMap.put("PTName", productBean.getPTName());
                objMap.put("PackageDetail", productBean.getPackageDetail());

                // Packages always report "0" as a string here, whereas products store the bean's
                // own SnManage value.
                objMap.put("SNManage","0");

                objMap.put("ReturnPrice", busiBean.getPrice());
                objMap.put("ReturnCount", busiBean.getCount());
                objMap.put("ReturnAmt", busiBean.getAmt());

                // Unlike products, packages get tax fields whatever the sale tax-rate setting is.
                objMap.put("TaxRate", busiBean.getTaxRate());
                objMap.put("TaxAmt", busiBean.getTaxAmt());
                objMap.put("AfterTaxAmt", busiBean.getAfterTaxAmt());

                //套餐折扣率
                if(busiBean.hasDiscountRate())
                    objMap.put("DiscountRate", busiBean.getDiscountRate());
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return objMap;
    }

    /**
     * When one entry throws JSONException, the error is printed and that entry is left out, so the
     * result can hold fewer elements than objList.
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
     * ReturnCount, ReturnPrice, ReturnAmt, RefPrice, ProductUnit and ProductUnitName must be
     * present, because toString on a missing key throws NullPointerException.
     */
    public static String translateToBean(Map<String, Object> objMap) {
        ProductBusiBean busiBean = new ProductBusiBean();
        busiBean.setCount(objMap.get("ReturnCount").toString());
        busiBean.setPrice(objMap.get("ReturnPrice").toString());
        busiBean.setPriceTye(BusiUtil.getValueFromMap(objMap, "ReturnPrice", 0));
        busiBean.setAmt(objMap.get("ReturnAmt").toString());
        busiBean.setRefPrice(objMap.get("RefPrice").toString());
        busiBean.setUnitId(objMap.get("ProductUnit").toString());
        busiBean.setUnitName(objMap.get("ProductUnitName").toString());
        String remark = BusiUtil.getValueFromMap(objMap, "SaleRemark");
        busiBean.setRemark(remark);
        // TaxAmt must be present whenever TaxRate is present.
        if(objMap.containsKey("TaxRate")) {
            busiBean.setTaxRate(objMap.get("TaxRate").toString());
            busiBean.setTaxAmt(objMap.get("TaxAmt").toString());
        }
        // WarehouseName must be present whenever WarehouseId is present, for the same toString
        // reason.
        if(objMap.containsKey("WarehouseId")) {
            busiBean.setWarehouseId(objMap.get("WarehouseId").toString());
            busiBean.setWarehouseName(objMap.get("WarehouseName").toString());
        }

        if(objMap.containsKey("SNList"))
            busiBean.setSnList(objMap.get("SNList").toString());

        if(objMap.containsKey("DiscountRate"))
            busiBean.setDiscountRate(StringUtil.strToDouble(objMap.get("DiscountRate").toString()));

        String bean = "";
        // The PackageDetail key alone decides whether a package bean or a product bean is built.
        // Note that the caller's map is modified in place.
        if(objMap.containsKey("PackageDetail")){
            if(objMap.get("PackageDetail") instanceof JSONArray)
                objMap.put("PackageDetail", GsonUtil.JSONToJson((JSONArray)objMap.get("PackageDetail")));
            Gson gson = new Gson();
            // The whole map, including merged old-sale keys, is serialized and parsed by
            // objectFromData. The busi bean is then attached explicitly.
            String jsonStr = gson.toJson(objMap);
            ProductPackageBean packageBean = ProductPackageBean.objectFromData(jsonStr);
            packageBean.setBusiBean(busiBean);
            bean = packageBean.toJson();
        }else {
            if(objMap.get("UnitList") instanceof JSONArray)
                objMap.put("UnitList", GsonUtil.JSONToJson((JSONArray)objMap.get("UnitList")));
            Gson gson = new Gson();
            String jsonStr = gson.toJson(objMap);
            ProductBean productBean = ProductBean.objectFromData(jsonStr);
            productBean.setBusiBean(busiBean);
            bean = productBean.toJson();
        }
        return bean;
    }
}
