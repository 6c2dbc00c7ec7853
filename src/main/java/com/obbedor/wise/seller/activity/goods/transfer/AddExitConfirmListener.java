/*
 * Dialog button handler for the exit prompt, where the saveFirst flag fixed at construction picks
 * the branch. True opens the transfer list; false empties the entered rows, nulls BaseActivity's
 * static selection fields and finishes the activity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

// TransferAddActivity: confirm exit -> navigate or finish
class AddExitConfirmListener implements DialogInterface.OnClickListener {
    final TransferAddActivity activity;
    final boolean saveFirst;

    AddExitConfirmListener(TransferAddActivity activity, boolean saveFirst) {
        this.activity = activity;
        this.saveFirst = saveFirst;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (saveFirst)
            activity.openTransferList();
        else {
            // listData is static, so it outlives this activity unless it is cleared here.
            TransferAddActivity.listData.clear();
            activity.finish();
            BaseActivity.selectedSerialIdList = null;
            BaseActivity.perSelectedSerialIds = null;
            BaseActivity.allSnMap = null;
        }
    }
}
