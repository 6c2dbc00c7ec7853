/*
 * Click listener that sends the clicked view to the shelf product screen's shelf handler, held
 * from construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to ShelfProductActivity.onShelfClick.
 */
class ShelfClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;

    ShelfClickListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onShelfClick(v);
    }
}
