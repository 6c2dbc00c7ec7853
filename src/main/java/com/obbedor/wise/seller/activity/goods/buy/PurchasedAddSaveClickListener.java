/*
 * Marks the add activity as saving and then calls saveService. The flag is set first, so it is
 * already true during the save call.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Save listener for PurchasedAddActivity. */
class PurchasedAddSaveClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddSaveClickListener(PurchasedAddActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.isSaving = true;
        activity.saveService();
    }
}
