/*
 * Dialog button handler that switches ProductSnDetailList from its no-data panel back to the
 * pull-down list and then refreshes.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.view.View;

class DetailRetryListener implements DialogInterface.OnClickListener {
    final ProductSnDetailList activity;

    DetailRetryListener(ProductSnDetailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        // The refresh starts only after the swap, so the pull-down list is already visible when
        // onRefresh runs.
        activity.onRefresh();
    }
}
