/*
 * Long-press handler for a transfer list row that keeps the row's map and position and shows a
 * delete confirmation, whose ItemDeleteConfirmListener reads them back from this object.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

import java.util.Map;

// TransferAddActivity: item long click -> confirm delete product
class ItemLongClickDeleteListener implements View.OnLongClickListener {
    final TransferAddActivity activity;
    final Map map;
    final int position;

    ItemLongClickDeleteListener(TransferAddActivity activity, Map map, int position) {
        this.activity = activity;
        this.map = map;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.confirm("确定要删除该商品么？", new ItemDeleteConfirmListener(this));
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
