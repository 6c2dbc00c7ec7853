/*
 * Connects a view's clicks to UploadAllFileToOssForDebugActivity, forwarding the clicked view; all
 * handling is left to that activity, and this class keeps no state.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to UploadAllFileToOssForDebugActivity.onUploadDbClick.
 */
class UploadDbClickListener implements View.OnClickListener {
    final UploadAllFileToOssForDebugActivity activity;

    UploadDbClickListener(UploadAllFileToOssForDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onUploadDbClick(v);
    }
}
