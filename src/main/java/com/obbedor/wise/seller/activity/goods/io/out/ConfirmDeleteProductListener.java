/*
 * Confirmation step for deleting a product line. It removes the entry at the product edit
 * activity's position from the shared static IOOutAddActivity.listData, reached through the
 * DeleteProductClickListener that created it, and then finishes BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ConfirmDeleteProductListener implements DialogInterface.OnClickListener {
    final DeleteProductClickListener parent;

    ConfirmDeleteProductListener(DeleteProductClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface confirmDelete, int which) {
        IOOutAddActivity.listData.remove(this.parent.activity.position);
        BaseActivity.baseAct.finish();
    }
}
