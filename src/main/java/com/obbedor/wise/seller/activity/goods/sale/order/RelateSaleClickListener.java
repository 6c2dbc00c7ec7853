package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;

import org.json.JSONObject;

/**
 * SaleUser, CreateUserId and BranchId are read from order at click time. The other three values
 * are fixed when the listener is built.
 */
class RelateSaleClickListener implements View.OnClickListener {
    final SaleOrderDetail detail;
    final JSONObject order;
    final String firstValue;
    final String secondValue;
    final String thirdValue;
    RelateSaleClickListener(SaleOrderDetail detail, JSONObject order, String firstValue, String secondValue, String thirdValue) {
        this.detail = detail;
        this.order = order;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;}

    @Override
    public void onClick(View v) {
        detail.checkBillPermAndWarehouse(AppCommonHelper.getJsonString(order, "SaleUser"),
                AppCommonHelper.getJsonString(order, "CreateUserId"),
                AppCommonHelper.getJsonString(order, "BranchId"),
                firstValue,secondValue,thirdValue);
    }
}
