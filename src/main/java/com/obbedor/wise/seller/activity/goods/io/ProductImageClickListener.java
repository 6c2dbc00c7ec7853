/*
 * Shows the product image when the attached view is tapped, reading the activity's productImageUrl
 * at click time so the current URL is used.
 */
package com.obbedor.wise.seller.activity.goods.io;

import android.view.View;

class ProductImageClickListener implements View.OnClickListener {
    final IODetailProductActivity activity;

    ProductImageClickListener(IODetailProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(activity.productImageUrl);
    }
}
