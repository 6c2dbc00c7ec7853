/*
 * Shows the product picture by passing the edit activity's productImageUrl to its
 * showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Product image listener for PurchasedReturnProductEditActivity. */
class ProductImageClickListener implements View.OnClickListener {
    final PurchasedReturnProductEditActivity activity;
    ProductImageClickListener(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.showProductImage(activity.productImageUrl);
    }
}
