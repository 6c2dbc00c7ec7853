/*
 * Click handler that dismisses SobSetingActivity's balanceDialog, so that field must hold a dialog
 * when the click arrives.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SobSetingActivity activity;

    DialogDismissListener(SobSetingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.balanceDialog.dismiss();
    }
}
