/*
 * Dialog button listener whose onClick does nothing; the stored activity reference is never read.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class IOOutAddNoOpListener implements DialogInterface.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddNoOpListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
