/*
 * Dialog button handler whose body does nothing; the activity it keeps is never read by this
 * class.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * 空对话框监听器
 */
class EmptyDialogListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;

    EmptyDialogListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
