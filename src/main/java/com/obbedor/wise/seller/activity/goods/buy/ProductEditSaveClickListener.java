/*
 * Save button handler for the return line edit screen; each click calls the activity's
 * saveProductEdit and does nothing else.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class ProductEditSaveClickListener implements View.OnClickListener {
    final PurchasedReturnProductEditActivity owner;

    ProductEditSaveClickListener(PurchasedReturnProductEditActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.saveProductEdit();
    }
}
