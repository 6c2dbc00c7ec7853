/*
 * Dismisses the activity's backBalanceDialog on click; the dialog is read from the activity at
 * click time, so it must already exist.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    DismissClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.backBalanceDialog.dismiss();
    }
}
