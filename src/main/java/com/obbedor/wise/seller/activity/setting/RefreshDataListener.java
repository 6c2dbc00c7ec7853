/*
 * Dialog confirm handler that makes the pull-down list visible again and hides the no-data panel
 * before calling onRefresh, so new results appear in a shown list.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.view.View;

class RefreshDataListener implements DialogInterface.OnClickListener {
    final SobSetingActivity activity;

    RefreshDataListener(SobSetingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
