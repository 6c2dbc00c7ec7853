/*
 * Click handler for the first sales price option. It stores the price given at construction and
 * returns it through finishWithPrice, and it does not check for an empty price.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class PriceSelectSalesFirstListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String price;

    PriceSelectSalesFirstListener(PriceSelectActivity activity, String price) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // Code 1 and the price are stored before finishWithPrice returns them
        // product.
        activity.selectedId = "1";
        activity.selectedPrice = price;
        activity.finishWithPrice(price);
    }
}
