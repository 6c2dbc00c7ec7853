/*
 * Dialog button handler with an empty onClick, for a button that needs no action; the activity
 * field is unused.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

class OverdueListDismissListener implements DialogInterface.OnClickListener {
    final OverdueListActivity activity;

    OverdueListDismissListener(OverdueListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
