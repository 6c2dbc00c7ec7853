/*
 * Ties a confirm control on the product selection list screen to the activity; the clicked view is
 * discarded, so the activity works only from what it already holds.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ConfirmSelectionClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    ConfirmSelectionClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click submits the current selection through confirmSelection.
        this.activity.confirmSelection();
    }
}
