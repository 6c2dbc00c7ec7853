/*
 * Long-click listener that asks for confirmation before deleting a row. When the shared list holds
 * one row or fewer, no dialog appears, so the last product stays.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutAddItemLongClickListener implements View.OnLongClickListener {
    final IOOutAddActivity activity;
    final int position;

    IOOutAddItemLongClickListener(IOOutAddActivity activity, int i) {
        this.activity = activity;
        this.position = i;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (IOOutAddActivity.listData.size() > 1) {
            this.activity.confirm("确定要删除该商品么？", new IOOutAddDeleteConfirmListener(this));
        }
        // Returns true in both cases, so the long click is consumed.
        return true;
    }
}
