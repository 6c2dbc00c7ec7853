package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

/** Does nothing when the dialog button is pressed. */
class EmptyDialogListener implements DialogInterface.OnClickListener {
    final SaleOrderList list;
    EmptyDialogListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
