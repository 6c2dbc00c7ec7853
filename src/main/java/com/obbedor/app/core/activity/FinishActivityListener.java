/*
 * Dialog button handler that finishes the activity passed to its constructor, whichever button was
 * pressed.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    FinishActivityListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
