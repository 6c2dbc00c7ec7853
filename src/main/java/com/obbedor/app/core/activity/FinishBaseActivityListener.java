/*
 * Dialog button handler that finishes the activity held in the static BaseActivity.baseAct at
 * click time, not the constructor's activity.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class FinishBaseActivityListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    FinishBaseActivityListener(BaseActivity baseActivity1) {
        super();
        activity = baseActivity1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.baseAct.finish();
    }
}
