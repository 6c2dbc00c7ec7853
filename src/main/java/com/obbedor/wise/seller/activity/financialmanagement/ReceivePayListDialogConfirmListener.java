/*
 * Dialog confirm handler that restores the list of the active side before refreshing. When isPay
 * is false, the first pull-down view and no-data pair is swapped back; otherwise the second pair
 * is. onRefresh then runs in both cases.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;
import android.view.View;

class ReceivePayListDialogConfirmListener implements DialogInterface.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListDialogConfirmListener(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(!activity.isPay) {
			activity.mPullDownView_one.setVisibility(View.VISIBLE);
			activity.llNoDataRoot_one.setVisibility(View.GONE);
		} else {
			activity.mPullDownView_two.setVisibility(View.VISIBLE);
			activity.llNoDataRoot_two.setVisibility(View.GONE);
		}
		activity.onRefresh();
    }
}
