/*
 * Click handler that closes the main activity's balance error dialog, which must already exist
 * when this fires.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class MainDialogDismissListener implements View.OnClickListener {
    final MainActivity activity;
    MainDialogDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.balanceErrorDialog.dismiss();
    }
}
