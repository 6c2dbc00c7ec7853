/*
 * Dialog button listener that finishes the add activity whichever button was pressed; the dialog
 * and button index are not used.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class IOOutAddDismissListener implements DialogInterface.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddDismissListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
