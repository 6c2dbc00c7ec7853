/*
 * Confirmation step for deleting an outbound package line. It removes the entry at the edit
 * activity's position from the shared static IOOutAddActivity.listData, reaching that position
 * through the DeletePackageClickListener that created it, and only then finishes
 * BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class ConfirmDeletePackageListener implements DialogInterface.OnClickListener {
    final DeletePackageClickListener parent;

    ConfirmDeletePackageListener(DeletePackageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface confirmDelete, int which) {
        IOOutAddActivity.listData.remove(this.parent.activity.position);
        BaseActivity.baseAct.finish();
    }
}
