/*
 * Dialog button listener holding an OverallSearchActivity reference whose onClick has no
 * statements, so the attached button runs no extra code.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

class EmptyDialogClickListenerTwo implements DialogInterface.OnClickListener {
    final OverallSearchActivity activity;

    EmptyDialogClickListenerTwo(OverallSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
