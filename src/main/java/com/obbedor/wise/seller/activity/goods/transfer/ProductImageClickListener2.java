/*
 * View click handler that shows the product image, reading the activity's productImageUrl at click
 * time, not a value captured at construction.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// TransferProductEditActivity: image click -> showProductImage
class ProductImageClickListener2 implements View.OnClickListener {
    final TransferProductEditActivity activity;

    ProductImageClickListener2(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(activity.productImageUrl);
    }
}
