/*
 * Forwards each click, with its view, to the activity fixed at construction; it keeps no state of
 * its own.
 */
package com.obbedor.wise.seller.order.sale;

import android.view.View;

/**
 * Hands the click to OrderOnlineSaleListActivity.onCloseMenu.
 */
class MenuFilterClickListener implements View.OnClickListener {
    final OrderOnlineSaleListActivity activity;

    MenuFilterClickListener(OrderOnlineSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCloseMenu(v);
    }
}
