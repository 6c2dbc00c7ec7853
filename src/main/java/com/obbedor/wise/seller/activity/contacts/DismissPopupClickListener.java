/*
 * Closes the list's context pad and clears contextPadShowing, so the activity's flag matches the
 * hidden pad.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    DismissPopupClickListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contextPad.hidden();
        activity.contextPadShowing = false;
    }
}
