/*
 * Save button for the product edit screen. Each click calls the activity's save directly, with no
 * checks of its own.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ProductSaveClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    ProductSaveClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.save();
    }
}
