/*
 * When the dialog button is pressed, calls writeBackSaleOrder on the detail's business object with
 * its saleId. A JSONException is only printed, so the user sees no error.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import org.json.JSONException;

class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
    final SaleOrderDetail detail;
    CancelOrderConfirmListener(SaleOrderDetail detail) {
        this.detail = detail;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            detail.saleOrderBusiness.writeBackSaleOrder(detail.saleId);
        } catch (JSONException e) {e.printStackTrace();}
    }
}
