/*
 * Dialog button handler that finishes whichever activity the static BaseActivity.baseAct refers to
 * when the button is pressed.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseSaveActivity activity;

    ExitAppDialogListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.baseAct.finish();
    }
}
