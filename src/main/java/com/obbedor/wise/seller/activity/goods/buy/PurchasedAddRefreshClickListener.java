package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Save listener for PurchasedAddActivity. */
class PurchasedAddRefreshClickListener implements View.OnClickListener {
    final PurchasedAddActivity activity;
    PurchasedAddRefreshClickListener(PurchasedAddActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        // needStoreCheck is set before saveBuyBill, so the save runs with it on.
        activity.isSaving = true;
        activity.saveService();
    }
}
