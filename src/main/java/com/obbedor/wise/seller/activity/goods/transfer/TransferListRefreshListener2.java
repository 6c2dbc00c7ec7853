/*
 * Dialog confirm handler for the transfer list that shows the pull-down list again, hides the
 * no-data placeholder and then calls onRefresh to reload.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;
import android.view.View;

// TransferListActivity: dialog confirm -> show list and refresh
class TransferListRefreshListener2 implements DialogInterface.OnClickListener {
    final TransferListActivity activity;

    TransferListRefreshListener2(TransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
