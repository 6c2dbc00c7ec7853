/*
 * Holds the PurchasedReturnDetailActivity from its constructor and forwards each clicked view to
 * onEditClick. The listener keeps no other state.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Hands the click to PurchasedReturnDetailActivity.onEditClick.
 */
class CopyAddClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity activity;

    CopyAddClickListener(PurchasedReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onEditClick(v);
    }
}
