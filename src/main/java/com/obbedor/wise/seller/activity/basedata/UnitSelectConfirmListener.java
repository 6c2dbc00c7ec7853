/*
 * Dialog button handler that finishes the unit selector with three values fixed when the dialog
 * was built, passing 0 as the fourth argument to finishWithResult.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class UnitSelectConfirmListener implements DialogInterface.OnClickListener {
    final UnitSelectActivity activity;

    /**
     * Copied at construction, so edits made on screen after the dialog opens do not change what is
     * returned.
     */
    private final double firstValue;
    private final double secondValue;
    private final double thirdValue;

    UnitSelectConfirmListener(UnitSelectActivity activity, double firstValue, double secondValue, double thirdValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult(firstValue, secondValue, thirdValue, 0);
    }
}
