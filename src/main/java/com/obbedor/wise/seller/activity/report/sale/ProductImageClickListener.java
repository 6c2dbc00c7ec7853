/*
 * Handles a click on one product image in the sale product detail list; each instance keeps its
 * own image URL and passes it to the activity's showProductImage.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * 销售商品明细列表 - 商品图片点击
 */
class ProductImageClickListener implements View.OnClickListener {

    private final SaleProductDetailListActivity activity;
    private final String imageUrl;

    ProductImageClickListener(SaleProductDetailListActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(imageUrl);
    }
}
