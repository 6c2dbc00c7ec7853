package com.obbedor.wise.seller.activity.common;

import android.view.View;

class PriceSelectSalesSecondListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String productName;

    PriceSelectSalesSecondListener(PriceSelectActivity activity, String productName) {
        this.activity = activity;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        // Sets code 1, the same as PriceSelectSalesFirstListener, then returns the price.
        activity.selectedId = "1";
        activity.selectedPrice = productName;
        activity.finishWithPrice(productName);
    }
}
