package com.obbedor.wise.seller.activity.common;

import android.view.View;

class PriceSelectSalesFirstListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String productName;

    PriceSelectSalesFirstListener(PriceSelectActivity activity, String productName) {
        this.activity = activity;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        // Code 1 and the price are stored before finishWithPrice returns them
        // product.
        activity.selectedId = "1";
        activity.selectedPrice = productName;
        activity.finishWithPrice(productName);
    }
}
