/*
 * Confirm handler that removes the edited package's row from the static add list at the activity's
 * position, then finishes the activity held in BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * 套餐删除确认监听器
 */
class PackageDeleteConfirmListener implements DialogInterface.OnClickListener {
    final PackageDeleteClickListener parent;

    PackageDeleteConfirmListener(PackageDeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IOInAddActivity.listData.remove(parent.activity.position);
        BaseActivity.baseAct.finish();
    }
}
