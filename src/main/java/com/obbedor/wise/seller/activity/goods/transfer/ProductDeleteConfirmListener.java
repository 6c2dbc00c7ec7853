/*
 * Dialog confirm handler that removes the edited product's row from TransferAddActivity's static
 * listData at the edit screen's position. It calls removeMissingSn when BaseActivity.isOpenSn is
 * true, snManageState is non-zero and IsOpenIO is 0, then sets result code 1 and closes the edit
 * screen.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

// TransferProductEditActivity: confirm -> OK -> delete
class ProductDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ProductEditDeleteListener parent;

    ProductDeleteConfirmListener(ProductEditDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransferAddActivity.listData.remove(parent.activity.position);
        // 清空已选串号
        if (BaseActivity.isOpenSn &&
                parent.activity.snManageState != 0 && BaseActivity.IsOpenIO == 0) {
            parent.activity.removeMissingSn();
        }
        parent.activity.setResult(1);
        parent.activity.finish();
    }
}
