/*
 * Connects a tip control to the outbound detail screen, so a click shows the tip there with the
 * clicked view passed along.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutDetailActivity.showUnsyncedTip.
 */
class UnsyncedBillTipListener implements View.OnClickListener {
    final IOOutDetailActivity activity;

    UnsyncedBillTipListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showUnsyncedTip(v);
    }
}
