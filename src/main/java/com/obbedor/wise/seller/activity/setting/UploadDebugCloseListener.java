/*
 * Click handler that finishes UploadAllFileToOssForDebugActivity and closes the debug upload
 * screen without calling anything on uploads already queued.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class UploadDebugCloseListener implements View.OnClickListener {
    final UploadAllFileToOssForDebugActivity activity;

    UploadDebugCloseListener(UploadAllFileToOssForDebugActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
