/*
 * Long-press handler for one row of the new-count list: it remembers the row position and opens a
 * confirm dialog whose ConfirmDeleteListener deletes that row.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class DeleteItemLongClickListener implements View.OnLongClickListener {
    final InventoryCountsNewActivity activity;
    final int position;

    DeleteItemLongClickListener(InventoryCountsNewActivity paramInventoryCountsNewActivity, int paramInt) {
        activity = paramInventoryCountsNewActivity;
        position = paramInt;
    }
    public boolean onLongClick(View v) {
        activity.confirm("\u786E\u5B9A\u8981\u5220\u9664\u8BE5\u5546\u54C1\u4E48\uFF1F", new ConfirmDeleteListener(this));
        // Returning true consumes the long press.
        return true;
    }
}
