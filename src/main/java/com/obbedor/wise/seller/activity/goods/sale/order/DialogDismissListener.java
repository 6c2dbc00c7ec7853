/*
 * On a dialog button, clears the edit screen's isWatcherPrice flag, so the quantity focus listener
 * skips checkPrice until the price watcher sets the flag again.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

    final SaleOrderProductEdit productEdit;

    DialogDismissListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        productEdit.isWatcherPrice = false;
    }
}
