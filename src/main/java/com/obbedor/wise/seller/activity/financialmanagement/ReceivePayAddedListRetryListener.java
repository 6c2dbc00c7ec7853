/*
 * Dialog button handler that shows the pull-down list again, hides the no-data view, then calls
 * onRefresh. The view swap runs first, so refreshed rows appear in place of the empty state.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.view.View;

class ReceivePayAddedListRetryListener implements DialogInterface.OnClickListener {
    final ReceivePayAddedListActivity activity;

    ReceivePayAddedListRetryListener(ReceivePayAddedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
		activity.llNoDataRoot.setVisibility(View.GONE);
		activity.onRefresh();
    }
}
