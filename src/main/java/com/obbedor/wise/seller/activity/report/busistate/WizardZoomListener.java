/*
 * Sends each click on the bound view to the BusiStatePagerReportActivity stored at construction,
 * view included, keeping no state of its own.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.view.View;

/**
 * Hands the click to BusiStatePagerReportActivity.onZoomClick.
 */
class WizardZoomListener implements View.OnClickListener {
    final BusiStatePagerReportActivity activity;

    WizardZoomListener(BusiStatePagerReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onZoomClick(v);
    }
}
