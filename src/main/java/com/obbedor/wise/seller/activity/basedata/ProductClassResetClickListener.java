/*
 * Clears editClassId and editClassName before opening the edit dialog, so the dialog does not
 * carry over a class from an earlier long press.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class ProductClassResetClickListener implements View.OnClickListener {

    private final ProductClassActivity activity;

    ProductClassResetClickListener(ProductClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editClassId = "";
        activity.editClassName = "";
        activity.showEditDialog();
    }
}
