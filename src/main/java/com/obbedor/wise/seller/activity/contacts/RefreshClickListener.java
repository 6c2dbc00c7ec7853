/*
 * Sends each click straight to the detail screen's confirmChangeState, the same call the disable
 * button makes once its temporary-client check passes.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    RefreshClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmChangeState();
    }
}
