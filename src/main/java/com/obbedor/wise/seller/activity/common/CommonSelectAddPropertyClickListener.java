/*
 * Click handler that sets the host's isAddMode before calling showEditDialog, so the flag is
 * already true while the dialog is being built.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

class CommonSelectAddPropertyClickListener implements View.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectAddPropertyClickListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isAddMode = true;
        activity.showEditDialog();
    }
}
