/*
 * Handles the cancel button of a dialog on the opening account list screen. Its body is empty, so
 * it takes no action of its own.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;

/** 期初账户取消 */
class InitAccountCancelListener implements DialogInterface.OnClickListener {
    final InitAccountListActivity activity;
    InitAccountCancelListener(InitAccountListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 取消
    }
}
