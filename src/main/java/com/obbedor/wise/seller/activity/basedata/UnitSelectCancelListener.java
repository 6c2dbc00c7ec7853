/*
 * Dialog button handler that closes the unit selector with finish and sets no result of its own.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class UnitSelectCancelListener implements DialogInterface.OnClickListener {
    final UnitSelectActivity activity;

    UnitSelectCancelListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
