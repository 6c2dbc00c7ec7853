/*
 * A long press on a serial-number row opens the confirm prompt with a fixed message. On confirm,
 * InventorySNDeleteConfirmListener reads this listener's activity and item.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SNFormEditText;

class InventorySNDeleteLongClickListener implements View.OnLongClickListener {
    InventorySNDeleteLongClickListener(InventorySNManageActivity activity, SNFormEditText item) {
        this.activity = activity;
        this.item = item;
    }

    public boolean onLongClick(View v) {
        activity.confirm("\u786E\u5B9A\u8981\u5220\u9664\u9009\u4E2D\u7684\u5E8F\u5217\u53F7\u5417\uFF1F", new InventorySNDeleteConfirmListener(this));
        // Returning true marks the long press as consumed, so it does not also produce a click.
        return true;
    }

    final InventorySNManageActivity activity;
    final SNFormEditText item;
}
