/*
 * Dialog confirm handler for deleting a long-pressed row, reading the activity, row map and
 * position from its parent ItemLongClickDeleteListener.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

// TransferAddActivity: confirm delete -> OK -> delete SN + refresh
class ItemDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ItemLongClickDeleteListener parent;

    ItemDeleteConfirmListener(ItemLongClickDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Serial numbers are removed from the cache first, while the position still indexes this
        // row; the row is then removed and the list redrawn.
        if (BaseActivity.isOpenSn &&
                !parent.map.get(SaleMerchandiseAdapter.snManage).toString().equals("0")) {
            parent.activity.removeSnFromCache(parent.position);
        }

        TransferAddActivity.listData.remove(parent.position);
        parent.activity.showListView();
    }
}
