package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Click listener on PurchasedDetailProductActivity's product image.
 *
 * Shows the product image via activity.showProductImage(imagePath).
 */
class PurchasedDetailProductImageClickListener implements View.OnClickListener {

    final PurchasedDetailProductActivity activity;

    PurchasedDetailProductImageClickListener(PurchasedDetailProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // imagePath is read at click time, so a path set after this listener is attached is still
        // used.
        activity.showProductImage(activity.productImageUrl);
    }
}
