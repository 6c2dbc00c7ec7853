/*
 * Dialog click handler that puts BankAccountListActivity back into list mode and reloads it,
 * writing straight to the activity's mPullDownView and llNoDataRoot fields.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;

/**
 * BankAccountListActivity: 对话框点击后重新显示列表并刷新。
 */
class BankAccountRefreshListener implements DialogInterface.OnClickListener {

    private final BankAccountListActivity activity;

    BankAccountRefreshListener(BankAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Visibility is switched before onRefresh, so the list view is already visible when the
        // reload runs.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
