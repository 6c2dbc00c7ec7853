/*
 * Exit confirmation that drops the pending outbound items before finishing the add activity.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class IOOutAddExitConfirmListener implements DialogInterface.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddExitConfirmListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        // The serial-number array and product list are static, so they outlive the activity; they
        // are cleared here so the next add screen starts empty.
        BaseActivity.snJSONArrayPerMerchandise = null;
        IOOutAddActivity.listData.clear();
        this.activity.finish();
    }
}
