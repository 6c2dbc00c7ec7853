/*
 * When the dialog button is pressed, calls auditSale on the detail with "0" and passes no other
 * data.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class StateResetDialogListener implements DialogInterface.OnClickListener {
    final SaleOrderDetail detail;
    StateResetDialogListener(SaleOrderDetail detail) {
        this.detail = detail;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        detail.auditSale("0");
    }
}
