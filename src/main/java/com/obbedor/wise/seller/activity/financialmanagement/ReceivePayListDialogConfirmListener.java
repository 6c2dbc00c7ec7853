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
        // Receive uses list 0 and pay list 1; that list is shown again and its no-data view hidden
        // before refreshing.
        if(!activity.isPay) {
			activity.pullDownView0.setVisibility(View.VISIBLE);
			activity.noDataView0.setVisibility(View.GONE);
		} else {
			activity.pullDownView1.setVisibility(View.VISIBLE);
			activity.noDataView1.setVisibility(View.GONE);
		}
		activity.onRefresh();
    }
}
