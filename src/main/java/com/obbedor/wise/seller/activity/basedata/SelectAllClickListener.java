/*
 * Click listener that sends the clicked view to the shelf product screen's select-all handler; the
 * screen is fixed at construction.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to ShelfProductActivity.onSelectAllClick.
 */
class SelectAllClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;

    SelectAllClickListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSelectAllClick(v);
    }
}
