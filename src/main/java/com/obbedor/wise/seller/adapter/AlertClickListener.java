/*
 * Dialog button listener bound to one PdaScanAdapter; each click passes the dialog and the pressed
 * button index straight through to the adapter.
 */
package com.obbedor.wise.seller.adapter;

import android.content.DialogInterface;

/**
 * Hands the click to PdaScanAdapter.resetAlertFlag.
 */
class AlertClickListener implements DialogInterface.OnClickListener {
    final PdaScanAdapter adapter;

    AlertClickListener(PdaScanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.resetAlertFlag(dialog, which);
    }
}
