/*
 * Click handler that dismisses whatever dialog the activity's shared dialog field currently holds,
 * and does nothing else.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    CloseDialogClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
