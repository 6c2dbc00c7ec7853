/*
 * Returns input focus to the count field of the activity's continue-scan dialog when a dialog
 * button is clicked.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.DialogInterface;

import com.obbedor.wise.seller.R;

/**
 * 对话框按钮回调，使扫码对话框的数量输入框重新获得焦点
 */
class PdaScanRefocusListener implements DialogInterface.OnClickListener {

    final PdaScanActivity activity;

    PdaScanRefocusListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The touch variant runs first so the field takes focus even in touch mode.
        activity.continueScanDialog.findViewById(R.id.count).requestFocusFromTouch();
        activity.continueScanDialog.findViewById(R.id.count).requestFocus();
    }
}
