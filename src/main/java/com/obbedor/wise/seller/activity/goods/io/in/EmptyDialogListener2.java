/*
 * Dialog button handler for the list activity whose click takes no action; the stored activity
 * reference is never read.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

class EmptyDialogListener2 implements DialogInterface.OnClickListener {
    final IOInListActivity activity;

    EmptyDialogListener2(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 不处理
    }
}
