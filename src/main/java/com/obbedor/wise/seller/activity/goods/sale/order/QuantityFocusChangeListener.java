/*
 * Calls the edit screen's checkPrice when the quantity field loses focus, but only after a price
 * edit has been recorded in isWatcherPrice. Gaining focus does nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class QuantityFocusChangeListener implements android.view.View.OnFocusChangeListener {

    final SaleOrderProductEdit productEdit;

    QuantityFocusChangeListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (productEdit.isWatcherPrice == true && !hasFocus) {
            productEdit.checkPrice();
        }
    }
}
