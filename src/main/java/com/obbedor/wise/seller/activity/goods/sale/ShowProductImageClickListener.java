/*
 * Shows the product's image by passing the activity's productImageUrl to its showProductImage
 * method.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ShowProductImageClickListener implements View.OnClickListener {

    final SaleProductEditActivity activity;

    ShowProductImageClickListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(activity.productImageUrl);
    }
}
