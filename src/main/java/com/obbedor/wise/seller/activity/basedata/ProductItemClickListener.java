package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * Hands the click to ShelfProductActivity.onSearchClick.
 */
class ProductItemClickListener implements View.OnClickListener {
    final ShelfProductActivity activity;

    ProductItemClickListener(ShelfProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchClick(v);
    }
}
