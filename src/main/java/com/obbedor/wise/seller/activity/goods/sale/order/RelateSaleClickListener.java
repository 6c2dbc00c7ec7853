/*
 * Opens a related sale bill after a check. On each click it reads SaleUser, CreateUserId and
 * BranchId from the stored order JSON and passes them to checkBillPermAndWarehouse with the bill
 * id, number and write-back value.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;

import org.json.JSONObject;

class RelateSaleClickListener implements View.OnClickListener {
    final SaleOrderDetail detail;
    final JSONObject order;
    final String id;
    final String no;
    final String inWriteBack;
    RelateSaleClickListener(SaleOrderDetail detail, JSONObject order, String id, String no, String inWriteBack) {
        this.detail = detail;
        this.order = order;
        this.id = id;
        this.no = no;
        this.inWriteBack = inWriteBack;}

    @Override
    public void onClick(View v) {
        // These fields are read when the user clicks, not when the listener is built, so later
        // changes to the same JSONObject are seen.
        detail.checkBillPermAndWarehouse(AppCommonHelper.getJsonString(order, "SaleUser"),
                AppCommonHelper.getJsonString(order, "CreateUserId"),
                AppCommonHelper.getJsonString(order, "BranchId"),
                id,no,inWriteBack);
    }
}
