/*
 * Row-level image click handler. The image string is captured when the listener is built, so each
 * row passes its own value to the detail activity's showProductImage.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ProductImageDetailClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;
    final String productImage;

    ProductImageDetailClickListener(IONotOutDetailActivity activity, String productImage) {
        this.activity = activity;
        this.productImage = productImage;
    }

    @Override
    public void onClick(View view) {
        this.activity.showProductImage(productImage);
    }
}
