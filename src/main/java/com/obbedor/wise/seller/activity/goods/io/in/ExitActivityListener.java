/*
 * Dialog button handler that finishes the add activity it holds, ignoring the dialog and which
 * button fired.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

/**
 * 退出Activity监听器
 */
class ExitActivityListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    ExitActivityListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
