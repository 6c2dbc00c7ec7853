/*
 * Dialog button listener bound to an OverallSearchActivity whose onClick is empty, so pressing the
 * attached button triggers nothing further.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

class EmptyDialogClickListenerThree implements DialogInterface.OnClickListener {
    final OverallSearchActivity activity;

    EmptyDialogClickListenerThree(OverallSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
