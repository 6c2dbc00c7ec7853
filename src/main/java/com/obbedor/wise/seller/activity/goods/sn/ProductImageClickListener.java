/*
 * Click handler that asks TrackSnActivity to show the product image.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class ProductImageClickListener implements View.OnClickListener {

    private final TrackSnActivity activity;

    ProductImageClickListener(TrackSnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // imageUrl is read when the click happens, so any value set after the listener was
        // attached is the one shown.
        activity.showProductImage(activity.imageUrl);
    }
}
