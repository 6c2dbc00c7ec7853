/*
 * Shows a product image on the statistics screen when its view is clicked. It uses the URL
 * captured when the listener was built for that item.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.view.View;

class ProductStatisticsImageClickListener implements View.OnClickListener {
    final BuyProductStatisticsActivity activity;

    final String imageUrl;

    ProductStatisticsImageClickListener(BuyProductStatisticsActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(imageUrl);
    }
}
