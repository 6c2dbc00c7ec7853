/*
 * Click listener that sends the clicked view to the shelf product screen's filter menu handler;
 * the screen is fixed at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to ShelfProductActivity.onFilterMenuClick.
 */
class FilterClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;

    FilterClickListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onFilterMenuClick(v);
    }
}
