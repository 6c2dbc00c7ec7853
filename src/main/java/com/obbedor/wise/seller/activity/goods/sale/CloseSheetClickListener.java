/*
 * Click handler that dismisses the activity's shared dialog field; its body is identical to the
 * dialog-closing listener's.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class CloseSheetClickListener implements View.OnClickListener {
    CloseSheetClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
