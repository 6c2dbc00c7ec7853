/*
 * Forwards a click on its view to the owning purchase-order activity's onExitRequested, so the
 * activity decides how leaving is handled.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PurchasedOrderAdd activity;

    ActionClickListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        activity.onExitRequested();
    }
}
