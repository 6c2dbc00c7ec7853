/*
 * Dialog listener for the branch list whose click does nothing, leaving the list and its state
 * untouched.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

class BranchListCancelListener implements DialogInterface.OnClickListener {

    final BranchListActivity activity;

    BranchListCancelListener(BranchListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
