/*
 * Forwards a click to the product activity, asking it to show the image at whatever
 * productImageUrl holds at click time, not at construction.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class ProductImageClickListener implements View.OnClickListener {
    final PurchasedOrderDetailProductActivity activity;

    ProductImageClickListener(PurchasedOrderDetailProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(activity.productImageUrl);
    }
}
