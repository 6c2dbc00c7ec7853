/*
 * Dialog button handler that, on any click, finishes the activity held in the static
 * BaseActivity.baseAct, not the TransferAddActivity passed to its constructor.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

// TransferAddActivity: dialog click -> baseAct.finish()
class AddBaseFinishListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;

    AddBaseFinishListener(TransferAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.baseAct.finish();
    }
}
