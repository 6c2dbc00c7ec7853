/*
 * Ties a button on the product selection list screen to the activity's add-merchandise step; the
 * clicked view is ignored and nothing is passed along.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class AddMerchandiseClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    AddMerchandiseClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click only calls goAddMerchandise.
        this.activity.goAddMerchandise();
    }
}
