/*
 * Handles a click on one product image on the product sale statistics screen; each instance holds
 * the URL it was built with and hands it to showProductImage.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * 商品销售统计 - 商品图片点击
 */
class ProductStatisticsImageClickListener implements View.OnClickListener {

    private final SaleProductStatisticsActivity activity;
    private final String imageUrl;

    ProductStatisticsImageClickListener(SaleProductStatisticsActivity activity,
                                        String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(imageUrl);
    }
}
