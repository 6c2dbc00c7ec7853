/*
 * Cancel handler for the reset-data confirmation built by ResetDataClickListener. Its onClick body
 * is empty, so cancelling changes nothing.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

class ResetDataCancelListener implements DialogInterface.OnClickListener {
    final ResetDataClickListener resetDataListener;

    ResetDataCancelListener(ResetDataClickListener listener) {
        this.resetDataListener = listener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {  }
}
