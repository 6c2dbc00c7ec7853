/*
 * Dialog button handler that shows the pull-down list again, hides the no-data panel and asks the
 * contacts list activity to refresh.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.view.View;

class RefreshDialogClickListener implements DialogInterface.OnClickListener{
    private final ContactsSelectListActivity activity;

    RefreshDialogClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Visibility is switched before onRefresh, so the pull-down view is already showing while
        // the reload runs.
        activity.mPullDownView.setVisibility(View.VISIBLE);
        activity.llNoDataRoot.setVisibility(View.GONE);
        activity.onRefresh();
    }
}
