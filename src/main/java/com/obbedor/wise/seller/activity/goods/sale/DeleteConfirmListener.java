/*
 * Confirms deletion of a line from the single-warehouse sale list. On confirm it removes the entry
 * at the edit screen's position from SaleAddActivity.listData and closes the screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteProductClickListener owner;

    DeleteConfirmListener(DeleteProductClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Removes the entry by the stored index, so position must still match listData.
        SaleAddActivity.listData.remove(owner.activity.position);
        // Serial number cleanup runs only when serial numbers are on, snManage is nonzero and
        // IsOpenIO is 0. It runs after the removal, so it sees the list without this line.
        if (BaseActivity.isOpenSn && owner.activity.snManage != 0 && BaseActivity.IsOpenIO == 0) {
            owner.activity.removeSnNotInList();
        }
        owner.activity.finish();
    }
}
