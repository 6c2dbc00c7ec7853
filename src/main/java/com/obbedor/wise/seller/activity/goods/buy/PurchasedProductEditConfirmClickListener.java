package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Confirm click listener for PurchasedProductEditActivity.
 *
 * Saves the product edit via activity.saveEdit().
 */
class PurchasedProductEditConfirmClickListener implements View.OnClickListener {

    final PurchasedProductEditActivity activity;

    PurchasedProductEditConfirmClickListener(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Validation and saving are left to saveProduct(). This listener adds no checks of its
        // own.
        activity.saveEdit();
    }
}
