/*
 * View click handler that forwards the clicked view to ReceiveAddActivity.onSaveClick. It keeps no
 * state beyond the activity reference set in the constructor.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

/**
 * Save action. It only calls saveBill.
 */
class ReceiveAddSaveClickListener implements android.view.View.OnClickListener {
    final ReceiveAddActivity activity;

    ReceiveAddSaveClickListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.onSaveClick(view);
    }
}
