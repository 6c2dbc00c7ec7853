/*
 * Click handler that closes the download dialog and starts installing the file that was downloaded
 * to the cache path plus BaseActivity.fileName.
 */
package com.obbedor.app.core.activity;

import android.view.View;

class InstallUpdateListener implements android.view.View.OnClickListener {
    final BaseActivity activity;

    InstallUpdateListener(BaseActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.dialog_download.dismiss();
        BaseActivity.installApk(activity.getCachePath() + BaseActivity.fileName, false);
    }
}
