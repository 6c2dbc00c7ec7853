/*
 * Back-button handler for IOInAddActivity. It forwards the clicked view to onBackClick and keeps
 * no state.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * Hands the click to IOInAddActivity.onBackClick.
 */
class BackClickListener implements View.OnClickListener {
    final IOInAddActivity activity;

    BackClickListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
