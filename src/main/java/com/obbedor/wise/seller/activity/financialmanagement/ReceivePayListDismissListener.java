/*
 * Dialog button handler with an empty onClick, for a button that needs no action of its own; the
 * activity field is unused.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

class ReceivePayListDismissListener implements DialogInterface.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListDismissListener(ReceivePayListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
