/*
 * Packages the current product selection for an event receiver. The constructor records the count
 * and serialises the list to JSON text with Gson, so the event keeps the selection as it stood at
 * that moment. Bill detail, warehouse id and name, and the settle flag start unset or false. They
 * are filled in afterwards through the setters.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.event;

import com.google.gson.Gson;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;

import java.util.List;

import org.json.JSONObject;

public class ShowSelectedProductEvent {
    private int selectedProductCount;
    private JSONObject billDetail;
    private String selectedProductJson;
    private String warehouseId;
    private String warehouseName;
    private boolean settle = false;

    public ShowSelectedProductEvent(List<BaseProductBean> selectedProductList) {
        // The list must not be null. An empty list gives a count of 0 and the JSON text [].
        this.selectedProductCount = selectedProductList.size();
        this.selectedProductJson = new Gson().toJson(selectedProductList);
    }

    public int getSelectedProductCount() {
        return selectedProductCount;
    }

    public boolean isSettle() {

        return settle;
    }

    public void setSettle(boolean settle) {

        this.settle = settle;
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
