/*
 * On confirmation, removes the edited line at activity.position from the static listData of one of
 * the two add screens, then finishes the current base activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class DeleteProductConfirmListener implements DialogInterface.OnClickListener {
    final DeleteProductClickListener2 owner;

    DeleteProductConfirmListener(DeleteProductClickListener2 owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // isMultiWarehouse chooses which static list holds the line, and position must index into
        // that same list.
        if (owner.activity.isMultiWarehouse) {
            SaleReturnAddForMultiWarehouseActivity.listData.remove(owner.activity.position);
        } else {
            SaleReturnAddActivity.listData.remove(owner.activity.position);
        }
        // Closes whatever BaseActivity.baseAct refers to, not owner.activity directly.
        BaseActivity.baseAct.finish();
    }
}
