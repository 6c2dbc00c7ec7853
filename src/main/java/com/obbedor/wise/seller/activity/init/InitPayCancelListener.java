/*
 * Handles the cancel button of a dialog on the opening payables list screen. Its body is empty, so
 * it does nothing itself.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;

/** 期初应付取消 */
class InitPayCancelListener implements DialogInterface.OnClickListener {
    final InitPayListActivity activity;
    InitPayCancelListener(InitPayListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
