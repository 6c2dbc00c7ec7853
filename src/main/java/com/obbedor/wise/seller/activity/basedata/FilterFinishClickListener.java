/*
 * Click listener for the filter's finish control; each click runs the shelf product screen's
 * search with the clicked view.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to ShelfProductActivity.onSearchClick.
 */
class FilterFinishClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;

    FilterFinishClickListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchClick(v);
    }
}
