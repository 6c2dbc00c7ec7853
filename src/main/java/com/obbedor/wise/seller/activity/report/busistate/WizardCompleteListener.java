/*
 * Connects a view's clicks to BusiStatePagerReportActivity, passing the clicked view along; the
 * activity reference is final and supplied once when the listener is made.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.view.View;

/**
 * Hands the click to BusiStatePagerReportActivity.onCompleteClick.
 */
class WizardCompleteListener implements View.OnClickListener {
    final BusiStatePagerReportActivity activity;

    WizardCompleteListener(BusiStatePagerReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCompleteClick(v);
    }
}
