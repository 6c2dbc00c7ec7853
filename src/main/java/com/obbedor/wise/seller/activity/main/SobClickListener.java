/*
 * Forwards each click, with its view, to the MainWithFragmentsActivity passed to the constructor;
 * the listener adds no logic or state.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onCurSobClick.
 */
class SobClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    SobClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCurSobClick(v);
    }
}
