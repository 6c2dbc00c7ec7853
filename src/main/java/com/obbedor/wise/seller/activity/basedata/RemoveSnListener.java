/*
 * Dialog button listener bound to one SNFormEditText fixed at construction; it passes that field,
 * the dialog and the pressed button's index to the add screen's confirmRemoveSn.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import com.obbedor.app.core.views.SNFormEditText;

/**
 * Hands the click to SNAddActivity.confirmRemoveSn.
 */
class RemoveSnListener implements DialogInterface.OnClickListener {
    final SNAddActivity activity;
    final SNFormEditText sn;

    RemoveSnListener(SNAddActivity activity, SNFormEditText sn) {
        this.activity = activity;
        this.sn = sn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmRemoveSn(sn, dialog, which);
    }
}
