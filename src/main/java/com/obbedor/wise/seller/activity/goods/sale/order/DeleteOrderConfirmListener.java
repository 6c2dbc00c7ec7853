/*
 * When the dialog button is pressed, calls writeBackSaleOrder with the detail's saleId, the same
 * call the cancel confirmation makes. A JSONException is only printed.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import org.json.JSONException;

class DeleteOrderConfirmListener implements DialogInterface.OnClickListener {
    final SaleOrderDetail detail;
    DeleteOrderConfirmListener(SaleOrderDetail detail) {
        this.detail = detail;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            detail.saleOrderBusiness.writeBackSaleOrder(detail.saleId);
        } catch (JSONException e) {e.printStackTrace();}
    }
}
