/*
 * Clears PdaScanAdapter's alertShown flag when a dialog button is clicked. The which argument is
 * ignored, so every button does the same.
 */
package com.obbedor.wise.seller.adapter;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {

    final PdaScanAdapter adapter;

    AlertDismissListener(PdaScanAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.alertShown = false;
    }
}
