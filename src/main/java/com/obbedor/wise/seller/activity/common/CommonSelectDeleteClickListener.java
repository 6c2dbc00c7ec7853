package com.obbedor.wise.seller.activity.common;

import android.view.View;

/**
 * Click handler that forwards every click to the activity's showDeleteDialog, whichever view fired
 * it.
 */
class CommonSelectDeleteClickListener implements View.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectDeleteClickListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteDialog();
    }
}
