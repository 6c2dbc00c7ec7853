/*
 * Dialog button handler that finishes the add activity it was built with, whatever button was
 * pressed.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * 取消完成监听器
 */
class CancelFinishListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    CancelFinishListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
