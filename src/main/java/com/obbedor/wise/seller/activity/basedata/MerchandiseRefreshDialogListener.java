/*
 * Dialog button that brings the merchandise list back from its empty state: it shows the pull-down
 * list, hides the no-data panel and starts the activity's refresh.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import android.view.View;

class MerchandiseRefreshDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseListActivity activity;

    MerchandiseRefreshDialogListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
