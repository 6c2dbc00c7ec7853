/*
 * Closes the activity's dialog on click and does nothing else, so the form's pending values are
 * not touched.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleAddDialogDismissListener implements View.OnClickListener {
    final SaleAddActivity activity;

    SaleAddDialogDismissListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
