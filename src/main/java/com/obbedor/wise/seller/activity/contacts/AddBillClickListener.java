/*
 * Forwards clicks on the attached view to the supplier detail screen's onAddClick, passing the
 * clicked view along unchanged.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class AddBillClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    AddBillClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAddClick(v);
    }
}
