/*
 * Turns a View click callback into a call on the activity supplied at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to ShelfProductActivity.onResetClick.
 */
class ResetClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;

    ResetClickListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on unchanged, so the handler can tell which view fired.
        activity.onResetClick(v);
    }
}
