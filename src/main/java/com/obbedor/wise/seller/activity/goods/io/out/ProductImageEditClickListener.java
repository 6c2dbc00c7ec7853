/*
 * Shows the product image for the edit activity. It reads activity.productImage at click time, so
 * later changes to that field are picked up.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ProductImageEditClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    ProductImageEditClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showProductImage(this.activity.productImage);
    }
}
