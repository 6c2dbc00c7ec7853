/*
 * Holds display data for one related product. It is filled from a server JSON object or from a
 * map, and turned back into a map or into a small JSON object for upload. productPrice is a
 * "price/unit" string built from MaxProductPFPrice and MaxProductUnitName. toJSONObject sends only
 * the id, and OrderCommodityInfoEntity adds each entry's showOrder.
 */
package com.welsavel.qsm.wise.seller.order.product.entity;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联商品显示信息实体类;
 **/
public class RelativeProductEntity implements Serializable {
    private String productId = ""; // 产品Id;
    private String productName = ""; // 产品名称;
    private String productPrice = ""; // 产品售价;
    private String productImageUrl = ""; // 产品图片url;
    private int shelfState = 0; // 上下架状态(1:上架);
    private int productState = 1; // 产品状态;
    private int deleted; // 是否删除;

    private String productForm; // 产品形态;
    private String propertyList; // 属性列表;

    private String reletedId; // 关联Id;

    private String productUnitName; // 产品单位;
    private String maxProductPFPrice; // 产品单位售价;

    public String getReletedId() {
        return reletedId;
    }

    public void setReletedId(String reletedId) {
        this.reletedId = reletedId;
    }

    /**
     * An entry counts as empty when it has no product id, whatever else is set.
     */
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
        return shelfState == 1;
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
        return maxProductPFPrice;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    /**
     * ProductId, ProductName, both price keys, IsShelf, ProductState and IsDel are required. A
     * missing one throws and is logged, and fields after it are not updated in this call.
     * ProductImg is optional; when it is absent the previous url stays.
     */
    public void setData(JSONObject _json) {
        try {
            productId = _json.getString("ProductId");
            productName = _json.getString("ProductName");
            // Example: MaxProductPFPrice "12.5" and MaxProductUnitName "box" give "12.5/box".
            productPrice = String.format(Locale.CHINA, "%s/%s", _json.getString("MaxProductPFPrice"),
                    _json.getString("MaxProductUnitName"));
            productImageUrl = _json.has("ProductImg") ? _json.getString("ProductImg") : productImageUrl;
            shelfState = _json.getInt("IsShelf");
            productState = _json.getInt("ProductState");
            deleted = _json.getInt("IsDel");

            productForm = BusiUtil.getValue(_json, "ProductForm");
            propertyList = BusiUtil.getValue(_json, "PropertyList");
            productUnitName = BusiUtil.getValue(_json, "MaxProductUnitName");
            maxProductPFPrice = BusiUtil.getValue(_json, "MaxProductPFPrice");

            reletedId = BusiUtil.getValue(_json, "RelateId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When ProductId, ProductName, ProductImg, ProductForm or PropertyList is missing, the current
     * value is kept. IsShelf must be present as an Integer, because it is cast and unboxed. A
     * missing price or unit key shows up as the text "null" in productPrice.
     */
    public void setData(Map<String, Object> _map) {
        productId = _map.containsKey("ProductId") ? _map.get("ProductId").toString() : productId;
        productName = _map.containsKey("ProductName") ? _map.get("ProductName").toString() : productName;
        productPrice = String.format(Locale.CHINA, "%s/%s", _map.get("MaxProductPFPrice"), _map.get("MaxProductUnitName"));
        productImageUrl = _map.containsKey("ProductImg") ? _map.get("ProductImg").toString() : productImageUrl;
        shelfState = (Integer) _map.get("IsShelf");
        productForm = _map.containsKey("ProductForm")?_map.get("ProductForm").toString() : productForm;
        propertyList = _map.containsKey("PropertyList")?_map.get("PropertyList").toString() : propertyList;
        productUnitName = BusiUtil.getValueFromMap(_map, "MaxProductUnitName");
        // Reads MaxPFPrice, the same key toMap writes, while productPrice above is built from
        // MaxProductPFPrice.
        maxProductPFPrice = BusiUtil.getValueFromMap(_map, "MaxPFPrice");
    }

    /**
     * shelfState is written under both IsHot and IsShelf, and PFPrice carries the combined
     * "price/unit" text.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> _map = new HashMap<>();
        _map.put("ProductId", productId);
        _map.put("ProductName", productName);
        _map.put("PFPrice", productPrice);
        _map.put("ProductImg", productImageUrl);
        _map.put("IsHot", shelfState);

        _map.put("ProductForm", productForm);
        _map.put("PropertyList", propertyList);
        _map.put("MaxPFPrice", maxProductPFPrice);
        _map.put("MaxProductUnitName", productUnitName);
        _map.put("IsShelf", shelfState);
        return _map;
    }

    /**
     * Writes only the id, under relateProductId.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("relateProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
