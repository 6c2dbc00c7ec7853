/*
 * Forwards a click on the main screen's back-balance button, together with the clicked view, to
 * the main activity given at construction.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onBackBalanceBtnClick.
 */
class BackBalanceBtnClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    BackBalanceBtnClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackBalanceBtnClick(v);
    }
}
