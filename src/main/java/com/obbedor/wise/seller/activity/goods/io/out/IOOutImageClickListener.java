/*
 * Routes taps on a product image to the editing activity, passing the clicked view through
 * unchanged; it keeps no state beyond that activity reference.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutProductEditActivity.onProductImageClick.
 */
class IOOutImageClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutImageClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onProductImageClick(v);
    }
}
