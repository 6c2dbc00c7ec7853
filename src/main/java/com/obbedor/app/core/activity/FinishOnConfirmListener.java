/*
 * Dialog button handler that finishes a chosen activity only when the flag given at construction
 * is true. Otherwise the click does nothing beyond the dialog's own handling.
 */
package com.obbedor.app.core.activity;

class FinishOnConfirmListener implements android.content.DialogInterface.OnClickListener {

    final BaseActivity activity;
    final boolean finishEnabled;
    final android.app.Activity finishActivity;

    FinishOnConfirmListener(BaseActivity activity1, boolean flag, android.app.Activity activity2) {
        activity = activity1;
        finishEnabled = flag;
        finishActivity = activity2;
    }

    public void onClick(android.content.DialogInterface dialoginterface, int i) {
        // With the flag set to false, finishActivity is never touched, so it may be any activity,
        // even one already finished.
        if (finishEnabled) {
            finishActivity.finish();
        }
    }
}
