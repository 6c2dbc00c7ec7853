/*
 * Click listener that sends the clicked view to the select dialog's cancel handler, held from
 * construction.
 */
package com.obbedor.wise.seller.activity.common;

import android.view.View;

/**
 * Hands the click to CommonSelectDialog.handleCancel.
 */
class CancelClickListener implements View.OnClickListener {
    final CommonSelectDialog activity;

    CancelClickListener(CommonSelectDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleCancel(v);
    }
}
