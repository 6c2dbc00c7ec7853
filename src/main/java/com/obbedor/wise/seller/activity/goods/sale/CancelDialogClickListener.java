/*
 * Empty dialog button handler for the operator-selection screen: it keeps a reference to
 * SelectOperaterListActivity, but its click method leaves that activity's state unchanged.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class CancelDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final SelectOperaterListActivity activity;

    CancelDialogClickListener(SelectOperaterListActivity activity) {
        this.activity = activity;
    }

    /**
     * The body is empty, so the button's click reads and writes nothing on the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
