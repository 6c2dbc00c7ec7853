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
        // Price type 1 and the product are stored before resetPriceTabs rebuilds the tabs for that
        // product.
        activity.priceType = "1";
        activity.selectedProduct = productName;
        activity.resetPriceTabs(productName);
    }
}
