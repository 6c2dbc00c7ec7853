/*
 * Dialog button handler for TrackSnActivity that makes its list visible again and reloads it.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;
import android.view.View;

class TrackRefreshDialogClickListener implements DialogInterface.OnClickListener {

    private final TrackSnActivity activity;

    TrackRefreshDialogClickListener(TrackSnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list is shown and the no-data panel hidden before onRefresh, matching the handler
        // used in SNSelectListActivity.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
