/*
 * Dialog button handler that passes the version string given at construction to the activity's
 * updateVersion.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class UpdateVersionListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;
    final String version;

    UpdateVersionListener(BaseActivity baseActivity, String s) {
        super();
        activity = baseActivity;
        version = s;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The version is fixed when the dialog is built, so it is the one shown, not one read at
        // click time.
        activity.updateVersion(version);
    }
}
