/*
 * Click listener that calls the product class screen's saveService on every click, ignoring which
 * view was clicked.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ProductClassSaveClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;

    ProductClassSaveClickListener(ProductClassActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards a click to saveClass.
     */
    @Override
    public void onClick(View v) {
        activity.saveService();
    }
}
