/*
 * Multi-warehouse counterpart of the single-list delete confirmation. On confirm it removes the
 * line at the edit screen's position from SaleAddForMultiWarehouseActivity.listData, cleans up
 * serial numbers under the same three conditions, then closes the screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class MultiWarehouseDeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteProductClickListener owner;

    MultiWarehouseDeleteConfirmListener(DeleteProductClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SaleAddForMultiWarehouseActivity.listData.remove(owner.activity.position);
        if (BaseActivity.isOpenSn && owner.activity.snManage != 0 && BaseActivity.IsOpenIO == 0) {
            owner.activity.removeSnNotInList();
        }
        owner.activity.finish();
    }
}
