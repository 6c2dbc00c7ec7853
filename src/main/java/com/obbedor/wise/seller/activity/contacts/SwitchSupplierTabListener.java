/*
 * Dialog button handler that restores the current tab's list. On the customer tab it shows
 * mPullDownView_one and hides llNoDataRoot_one; otherwise it does the same with the _two pair, so
 * only the current tab's views change.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.view.View;

class SwitchSupplierTabListener implements DialogInterface.OnClickListener {
    final CustomSupplierListActivity activity;

    SwitchSupplierTabListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.isCustomTab) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        } else {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        }
    }
}
