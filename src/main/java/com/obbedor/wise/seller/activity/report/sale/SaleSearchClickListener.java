/*
 * Routes each click, with its view, to the SaleReportActivity supplied in the constructor; the
 * listener adds no checks or state.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

/**
 * Hands the click to SaleReportActivity.onShowMenu.
 */
class SaleSearchClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    SaleSearchClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onShowMenu(v);
    }
}
