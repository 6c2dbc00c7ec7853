/*
 * Click handler for a purchase price option. It stores the price given at construction and returns
 * it through the host. Unlike the purchase empty listener, it does not check for an empty price.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class PriceSelectPurchaseListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String price;

    PriceSelectPurchaseListener(PriceSelectActivity activity, String price) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // Code 2 and the price are stored before finishWithPrice returns them
        // product.
        activity.selectedId = "2";
        activity.selectedPrice = price;
        activity.finishWithPrice(price);
    }
}
