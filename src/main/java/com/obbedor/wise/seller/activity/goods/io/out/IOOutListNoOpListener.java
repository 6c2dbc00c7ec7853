/*
 * Dialog button listener whose onClick does nothing; the stored list activity reference is never
 * read.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

class IOOutListNoOpListener implements DialogInterface.OnClickListener {
    final IOOutListActivity activity;

    IOOutListNoOpListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
