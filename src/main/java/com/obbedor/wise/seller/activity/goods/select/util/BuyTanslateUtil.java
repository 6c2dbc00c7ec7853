/*
 * Converts product beans to flat maps for a purchase bill, matching each product to a line of a
 * purchase order, and back. translateToList maps each parsed bean with translateToMap, which
 * copies the order line and then writes the product and business fields under Buy keys.
 * translateToBean rebuilds a business bean, and also a bill bean when the map carries Id, then
 * serializes a product or package bean. Here the flag is withoutSnList: true leaves serial numbers
 * out. Only normal products are mapped; any other bean type gives an empty map.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTanslateUtil {

    public static List<Map<String, Object>> translateToList(String arrayStr, boolean withoutSnList, JSONObject orderBean){
        List<Map<String, Object>> dataList = new ArrayList<>();
        for(BaseProductBean bean : ProductBean.getList(arrayStr)){
            dataList.add(translateToMap(bean, withoutSnList, orderBean));
        }
        return dataList;
    }

    public static Map<String, Object> translateToMap(BaseProductBean baseBean, boolean withoutSnList, JSONObject orderBean){
        Map<String, Object> map = new HashMap<>();
        if(baseBean.isNormalProduct()) {
            ProductBean bean = (ProductBean) baseBean;
            ProductBusiBean busiBean = bean.getBusiBean();
            //这里要把采购单明细部分的数据复制过来
            if (orderBean != null && orderBean.has("BuyDetails")) {
                try {
                    JSONArray array = orderBean.getJSONArray("BuyDetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // An order line matches when its Id equals the product's bill detail id,
                        // ignoring case.
                        if (bean.getBillBean().getDetailId().toLowerCase().equals(obj.get("Id").toString().toLowerCase())) {
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // The id key, in any letter case, is also kept as OrderDetailId
                                // with its raw value, while the key itself is stored as a string.
                                // A copied Id later makes translateToBean build a bill bean.
                                if(key.toLowerCase().equals("id"))
                                    map.put("OrderDetailId", obj.get(key));
                                map.put(key, obj.getString(key));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException stops the copying, but the product fields below are still
                    // written because they sit outside the try.
                    e.printStackTrace();
                }
            }
            // These puts come after the copied order fields, so for a shared key the product's own
            // value wins.
            map.put("ProductId", bean.getProductId());
            map.put("ProductName", bean.getProductName());
            map.put("SNManage", bean.getSnManage());
            map.put("ProductState",bean.getProductState());
            map.put("ProductUnitName", busiBean.getUnitName());
            map.put("RefPrice", busiBean.getRefPrice());
            map.put("ProductUnit", busiBean.getUnitId());
            // The unit list is stored as an org.json JSONArray; translateToBean turns it back into
            // a Gson JsonArray before serializing.
            map.put("UnitList", GsonUtil.JsonToJSON(UnitBean.toJson(bean.getUnitList())));
            map.put("BuyPrice", busiBean.getPrice());
            map.put("PriceType", busiBean.getPriceTye());
            map.put("BuyCount", busiBean.getCount());
            map.put("BuyAmt", busiBean.getAmt());
            if(UserLoginInfo.getInstances().getIsOpenBuyTaxRate()){
                map.put("TaxRate", busiBean.getTaxRate());
                map.put("TaxAmt", busiBean.getTaxAmt());
                map.put("AfterTaxAmt", busiBean.getAfterTaxAmt());
            }
            map.put("BuyRemark", busiBean.getRemark());
            // Serial numbers are included only when withoutSnList is false and SNManage is 1.
            if(!withoutSnList && bean.getSnManage() == 1)
                map.put("SNList", busiBean.getSnList());

        }
        return map;
    }

    public static String translateToBeanList(List<Map<String, Object>> dataList){
        JSONArray array = new JSONArray();
        for(Map<String, Object> map : dataList){
            try {
                array.put(new JSONObject(translateToBean(map)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    public static String translateToBean(Map<String, Object> map){
        ProductBusiBean busiBean = new ProductBusiBean();
        // BuyCount, BuyPrice, BuyAmt, ProductUnit and ProductUnitName must be present, since a
        // missing key makes toString() throw NullPointerException.
        busiBean.setCount(map.get("BuyCount").toString());
        busiBean.setPrice(map.get("BuyPrice").toString());
        busiBean.setPriceTye(BusiUtil.getValueFromMap(map, "PriceType", 0));
        busiBean.setAmt(map.get("BuyAmt").toString());
        busiBean.setUnitId(map.get("ProductUnit").toString());
        busiBean.setUnitName(map.get("ProductUnitName").toString());
        busiBean.setRemark(BusiUtil.getValueFromMap(map,"BuyRemark"));
        busiBean.setRefPrice(BusiUtil.getValueFromMap(map,"RefPrice"));
        // Tax values are restored only when TaxRate is present, and TaxAmt must then be present
        // too; AfterTaxAmt is not read back.
        if(map.containsKey("TaxRate")){
            busiBean.setTaxRate(map.get("TaxRate").toString());
            busiBean.setTaxAmt(map.get("TaxAmt").toString());
        }

        if(map.containsKey("SNList"))
            busiBean.setSnList(map.get("SNList").toString());

        ProductBillBean billBean = null;
        // The bill bean is parsed from the whole map; without an Id key, the product or package
        // bean gets a null bill bean.
        if(map.containsKey("Id")) {//带Id时解析单据明细信息
            billBean = ProductBillBean.objectFromData(StringUtil.mapToJsonString(map));
        }
        // A PackageDetail key marks a package; the whole map, serialized by Gson, fills the
        // package bean.
        if(map.containsKey("PackageDetail")) {
            ProductPackageBean bean = ProductPackageBean.objectFromData(new Gson().toJson(map));
            bean.setBusiBean(busiBean);
            bean.setBillBean(billBean);
            return bean.toJson();
        }else {//普通商品
            // The JSONArray unit list from translateToMap is switched to a Gson JsonArray so that
            // Gson serializes it as a plain JSON array.
            if(map.get("UnitList") instanceof JSONArray){
                map.put("UnitList", GsonUtil.JSONToJson((JSONArray)map.get("UnitList")));
            }
            ProductBean bean = ProductBean.objectFromData(new Gson().toJson(map));
            bean.setBusiBean(busiBean);
            bean.setBillBean(billBean);
            return bean.toJson();
        }
    }
}
