/*
 * Dialog button handler whose click body is empty, used where a button is needed that changes no
 * state.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    NoOpDialogListener(BaseActivity baseActivity1) {
        super();
        activity = baseActivity1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }

}
