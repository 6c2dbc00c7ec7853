/*
 * Converts product selections between the bean JSON text used by the selection screens and the Map
 * rows used by sale order screens. translateToList parses a JSON array into ProductBean or
 * ProductPackageBean items and flattens each into a map keyed by names such as SaleCount and
 * SalePrice; translateToBeanList and translateToBean go the other way, rebuilding one bean per map
 * and serializing the result into a JSON array string. Which tax and warehouse keys appear depends
 * on the logged-in user's UserLoginInfo settings at call time, so both directions should run under
 * the same settings.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderTranslateUtil {
    /**
     * Normal products and packages get different key sets: packages carry PTId, PackageDetail and
     * a fixed SNManage of "0", and have no unit keys or SNList.
     */
    public static List<Map<String,Object>> translateToList(String paramList,boolean isInitWarehouseInfo,int billType, boolean isInitSNListData){
        List<BaseProductBean> listData = ProductBean.getList(paramList);
        List<Map<String,Object>> list = new ArrayList<>();
        for(BaseProductBean item:listData) {
            Map<String, Object> map = new HashMap<>();
            if(item.isNormalProduct()){
                ProductBean view = (ProductBean) item;
                map.put("ProductId", view.getProductId());
                map.put("ProductName", view.getProductName());
                map.put("SNManage", view.getSnManage());
                ProductBusiBean busi = view.getBusiBean();
                map.put("RefPrice", busi.getRefPrice());
                map.put("ProductUnit", busi.getUnitId());
                map.put("ProductUnitName", busi.getUnitName());

                // The unit id is written under both ProductUnit and UnitId; translateToBean reads
                // it back only from ProductUnit.
                map.put("UnitId", busi.getUnitId());
                map.put("UnitList", GsonUtil.JsonToJSON(UnitBean.toJson(view.getUnitList())));
                map.put("UnitName", busi.getUnitName());
                map.put("SalePrice", busi.getPrice());
                map.put("PriceType", busi.getPriceTye());
                map.put("SaleCount", busi.getCount());
                map.put("SaleAmt", busi.getAmt());
                map.put("SaleRemark", busi.getRemark());
                if (isInitWarehouseInfo) {
                    map.put("WarehouseId", busi.getWarehouseId());
                    map.put("WarehouseName", busi.getWarehouseName());
                }
                if(isInitSNListData && view.getSnManage() == 1){
                    map.put("SNList",GsonUtil.JsonToJSON(busi.getSnList()));
                }
                // Tax keys follow the user's global sale tax switch, not any flag of the bill.
                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    map.put("TaxRate",busi.getTaxRate());
                    map.put("TaxAmt",busi.getTaxAmt());
                    map.put("AfterTaxAmt",busi.getAfterTaxAmt());
                }
                if(busi.hasDiscountRate())
                    map.put("DiscountRate",busi.getDiscountRate());
            }else{
                ProductPackageBean view = (ProductPackageBean) item;
                map.put("PTId", view.getPTId());
                map.put("ProductName", view.getPTName());
                // PTId is written under ProductId too, so rows can be read by ProductId whether
                // they hold products or packages.
                map.put("ProductId", view.getPTId());
                map.put("PackageDetail", view.getPackageDetail());
                map.put("SNManage", "0");
                ProductBusiBean busi = view.getBusiBean();

                map.put("RefPrice", busi.getRefPrice());
                map.put("SalePrice", busi.getPrice());
                map.put("SaleCount", busi.getCount());
                map.put("SaleAmt", busi.getAmt());
                map.put("SaleRemark", busi.getRemark());

                if (isInitWarehouseInfo) {
                    map.put("WarehouseId", busi.getWarehouseId());
                    map.put("WarehouseName", busi.getWarehouseName());
                }

                if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
                    map.put("TaxRate",busi.getTaxRate());
                    map.put("TaxAmt",busi.getTaxAmt());
                    map.put("AfterTaxAmt",busi.getAfterTaxAmt());
                }

                if(busi.hasDiscountRate())
                    map.put("DiscountRate",busi.getDiscountRate());
            }
            list.add(map);
        }
        return list;
    }

    /**
     * A map whose translated text fails JSONObject parsing is skipped after its stack trace is
     * printed, so the returned array can hold fewer entries than listData.
     */
    public static String translateToBeanList(List<Map<String,Object>> listData){
        JSONArray array = new JSONArray();
        for(Map<String,Object> item:listData){
            try {
                array.put(new JSONObject(translateToBean(item)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * The unit name comes from ProductUnitName when that key exists, otherwise from UnitName.
     */
    public static String translateToBean(Map<String,Object> map){
        ProductBusiBean busi = new ProductBusiBean();
        // SaleCount, SalePrice, SaleAmt and RefPrice must be present and non-null,
        // because toString is called on them directly.
        busi.setCount(map.get("SaleCount").toString());
        busi.setPrice(map.get("SalePrice").toString());
        busi.setPriceTye(BusiUtil.getValueFromMap(map,"PriceType" ,0));
        busi.setAmt(map.get("SaleAmt").toString());
        busi.setRefPrice(map.get("RefPrice").toString());
        busi.setUnitId(BusiUtil.getValueFromMap(map,"ProductUnit"));
        busi.setRemark(BusiUtil.getValueFromMap(map,"SaleRemark"));
        if(map.containsKey("ProductUnitName")){
            busi.setUnitName(BusiUtil.getValueFromMap(map,"ProductUnitName"));
        }else if(map.containsKey("UnitName")){
            busi.setUnitName(BusiUtil.getValueFromMap(map,"UnitName"));
        }
        // With the sale tax switch on, TaxRate and TaxAmt are read back, but AfterTaxAmt is not.
        if (UserLoginInfo.getInstances().getIsOpenSaleTaxRate()) {
            busi.setTaxRate(BusiUtil.getValueFromMap(map,"TaxRate").toString());
            busi.setTaxAmt(BusiUtil.getValueFromMap(map,"TaxAmt").toString());
        }
        // Under multi-warehouse, WarehouseName must be non-null whenever WarehouseId is present,
        // because toString is called on it.
        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && map.containsKey("WarehouseId")) {
            busi.setWarehouseId(map.get("WarehouseId").toString());
            busi.setWarehouseName(map.get("WarehouseName").toString());
        }
        if(map.containsKey("DiscountRate"))
            busi.setDiscountRate(StringUtil.strToDouble(map.get("DiscountRate").toString()));
        BaseProductBean baseBean = null;
        // The PackageDetail key alone decides package versus product. JSONArray values are
        // replaced in the caller's map before Gson serializes it, so the map passed in is
        // modified.
        if(map.containsKey("PackageDetail")){
            ProductPackageBean packageBean = null;
            if(map.get("PackageDetail") instanceof JSONArray)
                map.put("PackageDetail",GsonUtil.JSONToJson((JSONArray)map.get("PackageDetail")));
            packageBean = ProductPackageBean.objectFromData(new Gson().toJson(map));
            // The busi bean built above replaces whatever busi data objectFromData parsed from the
            // map.
            packageBean.setBusiBean(busi);
            baseBean = packageBean;
        }else{
            ProductBean product = null;
            if(map.get("UnitList") instanceof JSONArray)
                map.put("UnitList",GsonUtil.JSONToJson((JSONArray)map.get("UnitList")));
            product = ProductBean.objectFromData(new Gson().toJson(map));
            product.setBusiBean(busi);
            baseBean = product;
        }
        return baseBean.toJson();
    }
}
