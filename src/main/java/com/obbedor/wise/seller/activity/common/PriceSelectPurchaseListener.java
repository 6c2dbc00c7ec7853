package com.obbedor.wise.seller.activity.common;

import android.view.View;

class PriceSelectPurchaseListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String productName;

    PriceSelectPurchaseListener(PriceSelectActivity activity, String productName) {
        this.activity = activity;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        // Code 2 and the price are stored before finishWithPrice returns them
        // product.
        activity.selectedId = "2";
        activity.selectedPrice = productName;
        activity.finishWithPrice(productName);
    }
}
