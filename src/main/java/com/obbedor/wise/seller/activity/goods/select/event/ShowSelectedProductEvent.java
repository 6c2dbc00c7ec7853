/*
 * Describes the currently selected products. The constructor records the list's size and a Gson
 * JSON copy of the list. A settle flag, bill detail JSON, and warehouse id and name are optional
 * extras filled in through setters and stay unset until then.
 */
package com.obbedor.wise.seller.activity.goods.select.event;

import com.google.gson.Gson;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 显示已选择商品事件
 */

public class ShowSelectedProductEvent {
    private int selectedProductCount;
    /**
     * Serialized once at construction, so later edits to the source list are not reflected here;
     * receivers must deserialize the JSON themselves.
     */
    private String selectedProductJson;
    private JSONObject billDetail;
    /**
     * Defaults to false; only setSettle changes it.
     */
    private boolean settle = false;
    private String warehouseId;
    private String warehouseName;

    public ShowSelectedProductEvent(List<BaseProductBean> selectedProductList){
        // A null list throws NullPointerException here, before any serialization happens.
        this.selectedProductCount = selectedProductList.size();
        Gson gson = new Gson();
        this.selectedProductJson = gson.toJson(selectedProductList);
    }

    public void setSettle(boolean settle) {
        this.settle = settle;
    }

    public int getSelectedProductCount() {
        return selectedProductCount;
    }

    public boolean isSettle() {
        return settle;
    }

    public String getSelectedProductJson() {
        return selectedProductJson;
    }

    public JSONObject getBillDetail() {
        return billDetail;
    }

    public void setBillDetail(JSONObject billDetail) {
        this.billDetail = billDetail;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
