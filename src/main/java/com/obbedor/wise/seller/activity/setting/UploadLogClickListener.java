/*
 * Routes each click, with its view, to UploadAllFileToOssForDebugActivity as given to the
 * constructor; the listener performs no work and holds no state besides that reference.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to UploadAllFileToOssForDebugActivity.onUploadLogClick.
 */
class UploadLogClickListener implements View.OnClickListener {
    final UploadAllFileToOssForDebugActivity activity;

    UploadLogClickListener(UploadAllFileToOssForDebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onUploadLogClick(v);
    }
}
