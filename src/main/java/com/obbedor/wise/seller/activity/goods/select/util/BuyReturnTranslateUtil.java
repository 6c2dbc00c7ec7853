/*
 * Converts product beans to flat maps for a purchase return bill, and back. translateToList parses
 * the array string into beans and maps each one with translateToMap. That method first copies the
 * matching line of the purchase bill, then writes the product and business fields under Return
 * keys. translateToBeanList and translateToBean go the other way: each map is rebuilt into a
 * business bean attached to a product or package bean, serialized to JSON. Only normal products
 * are mapped; any other bean type gives an empty map.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import com.google.gson.Gson;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyReturnTranslateUtil {
    public static List<Map<String, Object>> translateToList(String arrayStr, boolean withSnList, JSONObject buyBillBean){
        List<Map<String, Object>> dataList = new ArrayList<>();
        for(BaseProductBean bean : ProductBean.getList(arrayStr)){
            dataList.add(translateToMap(bean, withSnList, buyBillBean));
        }
        return dataList;
    }

    public static Map<String, Object> translateToMap(BaseProductBean baseBean, boolean withSnList, JSONObject buyBillBean){
        Map<String, Object> map = new HashMap<>();
        if(baseBean.isNormalProduct()) {
            ProductBean bean = (ProductBean) baseBean;
            ProductBusiBean busiBean = bean.getBusiBean();
            //把进货单明细部分的数据复制过来
            try {
                if (buyBillBean != null && buyBillBean.has("BuyDetails")) {
                    JSONArray array = buyBillBean.getJSONArray("BuyDetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // A bill line matches when its Id equals the product's bill detail id,
                        // ignoring case; every matching line's fields are copied as strings.
                        if (bean.getBillBean().getDetailId().toLowerCase().equals(obj.get("Id").toString().toLowerCase())) {
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                map.put(key, obj.getString(key));
                            }
                        }
                    }
                }
                // These puts come after the copied bill fields, so for a shared key such as
                // ProductId the product's own value wins.
                map.put("ProductId", bean.getProductId());
                map.put("ProductName", bean.getProductName());
                map.put("SNManage", bean.getSnManage());
                map.put("ProductState", bean.getProductState());
                map.put("ProductUnitName", busiBean.getUnitName());
                map.put("RefPrice", busiBean.getRefPrice());
                map.put("ProductUnit", busiBean.getUnitId());
                // The unit list passes through Gson and is stored as an org.json JSONArray;
                // translateToBean converts it back before serializing.
                map.put("UnitList", GsonUtil.JsonToJSON(UnitBean.toJson(bean.getUnitList())));
                map.put("ReturnPrice", busiBean.getPrice());
                map.put("PriceType", busiBean.getPriceTye());
                map.put("ReturnCount", busiBean.getCount());
                map.put("ReturnAmt", busiBean.getAmt());
                map.put("ReturnRemark", busiBean.getRemark());
                // Serial numbers are included only when withSnList is true and the product is
                // serial-managed (SNManage 1).
                if(withSnList && bean.getSnManage() == 1)
                    map.put("SNList", busiBean.getSnList());
                // Tax fields are written only when purchase tax is switched on for the logged-in
                // user.
                if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
                    map.put("TaxRate", busiBean.getTaxRate());
                    map.put("TaxAmt", busiBean.getTaxAmt());
                    map.put("AfterTaxAmt", busiBean.getAfterTaxAmt());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return map;
    }

    public static String translateToBeanList(List<Map<String, Object>> dataList){
        JSONArray array = new JSONArray();
        for(Map<String, Object> map : dataList){
            try {
                // Each map becomes a JSON string and then a JSONObject; an entry whose string
                // fails to parse is left out of the array.
                array.put(new JSONObject(translateToBean(map)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static String translateToBean(Map<String, Object> map){
        ProductBusiBean busiBean = new ProductBusiBean();
        // ReturnCount, ReturnPrice, ReturnAmt and ProductUnitName must be present, since a missing
        // key makes toString() throw NullPointerException.
        busiBean.setCount(map.get("ReturnCount").toString());
        busiBean.setPrice(map.get("ReturnPrice").toString());
        busiBean.setAmt(map.get("ReturnAmt").toString());
        busiBean.setPriceTye(BusiUtil.getValueFromMap(map, "PriceType", 0));
        busiBean.setRemark(BusiUtil.getValueFromMap(map,"ReturnRemark"));
        busiBean.setRefPrice(BusiUtil.getValueFromMap(map,"RefPrice"));
        // ProductUnit is preferred and UnitId is the fallback; with neither key, the unit id stays
        // unset.
        if(map.containsKey("ProductUnit"))
            busiBean.setUnitId(map.get("ProductUnit").toString());
        else if(map.containsKey("UnitId"))
            busiBean.setUnitId(map.get("UnitId").toString());
        busiBean.setUnitName(map.get("ProductUnitName").toString());
        // Tax values are restored only when TaxRate is present, and TaxAmt must then be present
        // too; AfterTaxAmt is not read back.
        if(map.containsKey("TaxRate")){
            busiBean.setTaxRate(map.get("TaxRate").toString());
            busiBean.setTaxAmt(map.get("TaxAmt").toString());
        }

        if(map.containsKey("SNList"))
            busiBean.setSnList(map.get("SNList").toString());

        // A PackageDetail key marks a package; the whole map, serialized by Gson, fills the
        // package bean.
        if(map.containsKey("PackageDetail")) {//套装
            ProductPackageBean bean = ProductPackageBean.objectFromData(new Gson().toJson(map));
            bean.setBusiBean(busiBean);
            return bean.toJson();
        }else {//普通商品
            // A JSONArray unit list, as written by translateToMap, is switched to a Gson JsonArray
            // so that Gson serializes it as a plain JSON array of units.
            if(map.get("UnitList") instanceof JSONArray){
                map.put("UnitList", GsonUtil.JSONToJson((JSONArray)map.get("UnitList")));
            }
            ProductBean bean = ProductBean.objectFromData(new Gson().toJson(map));
            bean.setBusiBean(busiBean);
            return bean.toJson();
        }
    }
}
