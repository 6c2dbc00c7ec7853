/*
 * Dialog button listener that finishes the add activity on any button press, ignoring the dialog
 * and the button index.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class IOOutAddCloseListener implements DialogInterface.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddCloseListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
