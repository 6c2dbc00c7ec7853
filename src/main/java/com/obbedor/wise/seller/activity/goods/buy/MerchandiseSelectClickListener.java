/*
 * Click listener on the purchased-merchandise select list that starts adding merchandise and then
 * clears the shared static editing view.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class MerchandiseSelectClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    MerchandiseSelectClickListener(MerchandisePurchasedSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startAddMerchandise();
        MerchandisePurchasedSelectListActivity.editingView = null;
    }
}
