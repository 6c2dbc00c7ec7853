/*
 * Tapping the product image asks SaleReturnProductEditActivity to display it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ProductImageClickListener implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;

    ProductImageClickListener(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // productImg is read at click time, so it must be set before the user can tap.
        activity.showProductImage(activity.productImg);
    }
}
