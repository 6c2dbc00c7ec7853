/*
 * Dialog button listener with an empty onClick, used where pressing the button should trigger no
 * action of its own.
 */
package com.obbedor.wise.seller.activity.report.stockstate;

import android.content.DialogInterface;

/** 不做任何处理的对话框按钮监听器. */
class NoOpDialogListener implements DialogInterface.OnClickListener {

    final StockStateActivity activity;

    NoOpDialogListener(StockStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
