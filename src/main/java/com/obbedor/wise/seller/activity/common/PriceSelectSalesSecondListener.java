/*
 * Click handler for the second sales price option. It stores the price given at construction and
 * returns it through finishWithPrice, and it does not check for an empty price.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class PriceSelectSalesSecondListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String price;

    PriceSelectSalesSecondListener(PriceSelectActivity activity, String price) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // Sets code 1, the same as PriceSelectSalesFirstListener, then returns the price.
        activity.selectedId = "1";
        activity.selectedPrice = price;
        activity.finishWithPrice(price);
    }
}
