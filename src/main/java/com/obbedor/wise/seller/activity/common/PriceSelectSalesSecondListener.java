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
        // Sets price type 1, the same as PriceSelectSalesFirstListener, then rebuilds the tabs for
        // the product.
        activity.priceType = "1";
        activity.selectedProduct = productName;
        activity.resetPriceTabs(productName);
    }
}
