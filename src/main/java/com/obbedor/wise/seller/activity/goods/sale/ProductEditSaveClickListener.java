/*
 * Hands the save tap to activity.save() and keeps no state besides the activity reference.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ProductEditSaveClickListener implements View.OnClickListener {
    final SaleReturnProductEditActivity activity;

    ProductEditSaveClickListener(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.save();
    }
}
