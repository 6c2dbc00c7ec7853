/*
 * Dialog button handler that ends the sale activity and then cancels its shared timer, in that
 * order, whichever button index was pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class CancelExitClickListener implements android.content.DialogInterface.OnClickListener {
    CancelExitClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.timer.cancel();
    }
}
