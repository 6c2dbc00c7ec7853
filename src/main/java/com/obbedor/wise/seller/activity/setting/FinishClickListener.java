/*
 * Sends each click with its view to the UploadAllFileToOssForDebugActivity supplied in the
 * constructor; this listener holds only that reference.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to UploadAllFileToOssForDebugActivity.onBackClick.
 */
class FinishClickListener implements View.OnClickListener {
    final UploadAllFileToOssForDebugActivity activity;

    FinishClickListener(UploadAllFileToOssForDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
