/*
 * Dialog button handler that finishes the add activity passed to its constructor; the dialog and
 * button index are ignored.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * 关闭Activity监听器
 */
class CloseActivityListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    CloseActivityListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
