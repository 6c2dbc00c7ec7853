package com.obbedor.wise.seller.activity.contacts;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog button handler that shows the current mode's list and hides its empty view. The other
 * mode's views are not touched.
 */
class SwitchSupplierTabListener implements DialogInterface.OnClickListener {
    final CustomSupplierListActivity activity;

    SwitchSupplierTabListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.isCustomMode) {
            activity.pullDownView0.setVisibility(View.VISIBLE);
            activity.noDataView0.setVisibility(View.GONE);
        } else {
            activity.pullDownView1.setVisibility(View.VISIBLE);
            activity.noDataView1.setVisibility(View.GONE);
        }
    }
}
