/*
 * View click listener bound to one OrderHelpActivity; each click forwards the clicked view
 * unchanged to the activity.
 */
package com.obbedor.wise.seller.order.main;

import android.view.View;

/**
 * Hands the click to OrderHelpActivity.onRootClicked.
 */
class OrderHelpClickListener implements View.OnClickListener {
    final OrderHelpActivity activity;

    OrderHelpClickListener(OrderHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRootClicked(v);
    }
}
