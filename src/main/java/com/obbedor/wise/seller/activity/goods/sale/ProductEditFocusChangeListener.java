/*
 * Runs the lower-price check when the watched field loses focus. It does so only after the price
 * text has changed, which SalePriceTextWatcher records in isPriceChanged.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ProductEditFocusChangeListener implements View.OnFocusChangeListener {

    final SaleProductEditActivity activity;

    ProductEditFocusChangeListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (activity.isPriceChanged && !hasFocus) {
            activity.checkPriceBelowLower();
        }
    }
}
