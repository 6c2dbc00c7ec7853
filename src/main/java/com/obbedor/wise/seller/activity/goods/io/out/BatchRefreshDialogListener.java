/*
 * Retries loading on the batch-out screen from a dialog. It shows the pull-down list again and
 * hides the no-data panel before calling onRefresh, so the list is visible again when the refresh
 * runs.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;
import android.view.View;

class BatchRefreshDialogListener implements DialogInterface.OnClickListener {
    final BatchIOOutActivity activity;

    BatchRefreshDialogListener(BatchIOOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.mPullDownView.setVisibility(View.VISIBLE);
        this.activity.llNoDataRoot.setVisibility(View.GONE);
        this.activity.onRefresh();
    }
}
