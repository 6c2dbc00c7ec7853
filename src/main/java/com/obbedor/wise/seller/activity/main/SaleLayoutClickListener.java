/*
 * Routes every click on the bound view, view included, to the CustomMainActivity stored at
 * construction, so all handling lives in the activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onSaleHideToggle.
 */
class SaleLayoutClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    SaleLayoutClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaleHideToggle(v);
    }
}
