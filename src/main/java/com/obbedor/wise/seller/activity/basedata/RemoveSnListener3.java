/*
 * Dialog button listener bound to one SNFormEditText fixed at construction; it passes that field,
 * the dialog and the pressed button's index to the add screen's removeSnFromList.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;
import com.obbedor.app.core.views.SNFormEditText;

/**
 * Hands the click to SNAddActivity.removeSnFromList.
 */
class RemoveSnListener3 implements DialogInterface.OnClickListener {
    final SNAddActivity activity;
    final SNFormEditText sn;

    RemoveSnListener3(SNAddActivity activity, SNFormEditText sn) {
        this.activity = activity;
        this.sn = sn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeSnFromList(sn, dialog, which);
    }
}
