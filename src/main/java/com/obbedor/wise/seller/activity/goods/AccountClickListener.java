/*
 * Keeps the LogisticsActivity passed in and, on every click, forwards the clicked view to
 * onAccountClick without inspecting it.
 */
package com.obbedor.wise.seller.activity.goods;

import android.view.View;

/**
 * Hands the click to LogisticsActivity.onAccountClick.
 */
class AccountClickListener implements View.OnClickListener {
    final LogisticsActivity activity;

    AccountClickListener(LogisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAccountClick(v);
    }
}
