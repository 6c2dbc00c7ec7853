/*
 * Dialog button listener that brings the transfer list back from its empty state and reloads it.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.DialogInterface;
import android.view.View;

class AccountTransferRefreshDialogListener implements DialogInterface.OnClickListener {
    final AccountTransferListActivity activity;

    AccountTransferRefreshDialogListener(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The list is made visible and the no-data panel hidden before onRefresh, so the reloaded
        // rows appear in a shown list.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
