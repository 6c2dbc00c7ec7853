/*
 * Click handler that only dismisses the sale screen's dialog field, read at click time, so that
 * field must be set by then.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final SaleAddActivity activity;

    DismissDialogClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
