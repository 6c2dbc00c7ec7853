/*
 * Button handler for dialogs of the has-head select activity whose onClick is empty, so a press
 * triggers nothing in that activity.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;

class CommonSelectHasHeadEmptyDialogListener implements DialogInterface.OnClickListener {
    final CommonSelectHasHeadActivity activity;

    CommonSelectHasHeadEmptyDialogListener(CommonSelectHasHeadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
