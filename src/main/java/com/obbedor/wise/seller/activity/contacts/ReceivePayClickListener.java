/*
 * Forwards clicks to the detail screen's onReceivePayClick with the clicked view, adding no checks
 * of its own.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class ReceivePayClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    ReceivePayClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onReceivePayClick(v);
    }
}
