/*
 * Click handler bound at construction to one MerchandisePurchasedSelectListActivity. The clicked
 * view is not passed on, because confirmSelection takes no arguments.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Confirm listener for MerchandisePurchasedSelectListActivity. */
class ConfirmSelectionClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    ConfirmSelectionClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        // Confirms the current product selection.
        activity.confirmSelection();
    }
}
