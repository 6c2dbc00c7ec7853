/*
 * Holds one related product for display and for passing between screens. It is filled either from
 * a server JSONObject or from a Map. toMap writes it out as a Map that the Map-based setData can
 * read back, and toJSONObject reduces it to its id when the owning product sends its related list.
 */
package com.obbedor.wise.seller.order.product.entity;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：相关商品实体类
 */
public class RelativeProductEntity implements Serializable {

    /**
     * productId starts as "", so isEmpty is true until an id is set.
     */
    private String productId = "";
    private String productName = "";
    private String productPrice = "";
    private String productImageUrl = "";
    private String productUnitName;
    private String maxPFPrice;
    private int shelf = 0;
    private int productState = 1;
    private int deleteFlag;

    private String propertyList;
    private String productForm;

    private String reletedId;

    public String getReletedId() {
        return reletedId;
    }

    public void setReletedId(String reletedId) {
        this.reletedId = reletedId;
    }

    public boolean isEmpty() {
        return StringUtil.isStringEmpty(productId);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductImageUrl() {
        return productImageUrl;
    }

    public boolean isShelf() {
        return shelf == 1;
    }

    public int getProductState() {
        return productState;
    }

    public String getProductForm() {
        return productForm;
    }

    public String getPropertyList() {
        return propertyList;
    }

    public String getMaxPFPrice() {
        return maxPFPrice;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setData(JSONObject data) {
        // Every key read with getString or getInt is required. A missing one throws, the catch
        // prints it, and the remaining fields keep their earlier values. "ProductImg" is optional
        // and keeps the previous URL when absent.
        try {
            this.productId = data.getString("ProductId");
            this.productName = data.getString("ProductName");
            // productPrice is a display string "price/unit": "12.5" and "box" give "12.5/box". The
            // raw values are also kept separately in maxPFPrice and productUnitName.
            this.productPrice = String.format(Locale.CHINA, "%s/%s", data.getString("MaxProductPFPrice"), data.getString("MaxProductUnitName"));
            this.productImageUrl = data.has("ProductImg") ? data.getString("ProductImg") : this.productImageUrl;
            this.shelf = data.getInt("IsShelf");
            this.productState = data.getInt("ProductState");
            this.deleteFlag = data.getInt("IsDel");
            this.productForm = BusiUtil.getValue(data,"ProductForm");//规格
            this.propertyList = BusiUtil.getValue(data,"PropertyList");//属性
            this.productUnitName = BusiUtil.getValue(data,"MaxProductUnitName");//单位
            this.maxPFPrice= BusiUtil.getValue(data,"MaxProductPFPrice");//货品单价
            this.reletedId =BusiUtil.getValue(data,"RelateId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A field keeps its current value when its key is absent, except IsShelf, which must be
     * present as an Integer because it is cast and unboxed. The price text prefers
     * "MaxProductPFPrice" and falls back to "MaxPFPrice", so a map from toMap rebuilds it:
     * MaxPFPrice 8 with MaxProductUnitName "kg" gives "8/kg". A missing unit prints as "null"
     * through %s.
     */
    public void setData(Map<String, Object> data) {

        this.productId = data.containsKey("ProductId") ? data.get("ProductId").toString(): this.productId;
        this.productName = data.containsKey("ProductName") ? data.get("ProductName").toString(): this.productName;
        this.productPrice = String.format(Locale.CHINA, "%s/%s", data.containsKey("MaxProductPFPrice") ? data.get("MaxProductPFPrice") : data.get("MaxPFPrice"), data.get("MaxProductUnitName"));
        this.productImageUrl = data.containsKey("ProductImg") ? data.get("ProductImg").toString() : this.productImageUrl;
        this.shelf = (Integer) data.get("IsShelf");
        this.productForm = data.containsKey("ProductForm") ? data.get("ProductForm").toString(): this.productForm;
        this.propertyList = data.containsKey("PropertyList") ? data.get("PropertyList").toString(): this.propertyList;
        this.productUnitName = BusiUtil.getValueFromMap(data,"MaxProductUnitName");//单位
        this.maxPFPrice= BusiUtil.getValueFromMap(data,"MaxPFPrice");//货品单价
    }

    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        data.put("ProductId", this.productId);
        data.put("ProductName", this.productName);
        // PFPrice holds the combined "price/unit" text, which setData(Map) does not read; it
        // rebuilds the price from MaxPFPrice and MaxProductUnitName instead.
        data.put("PFPrice", this.productPrice);
        data.put("ProductImg", this.productImageUrl);
        // shelf is written under both "IsHot" and "IsShelf"; setData(Map) reads back only
        // "IsShelf".
        data.put("IsHot", this.shelf);

        data.put("ProductForm", this.productForm);
        data.put("PropertyList", this.propertyList);
        data.put("MaxPFPrice", this.maxPFPrice);
        data.put("MaxProductUnitName", this.productUnitName);
        data.put("IsShelf", this.shelf);
        return data;
    }

    public JSONObject toJSONObject() {
        JSONObject data = new JSONObject();
        try {
            // Only the id is written; OrderCommodityInfoEntity.getRelateProductJSONArray adds
            // "showOrder" to each object.
            data.put("relateProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
