/*
 * Long-press handler on a serial-number row that opens a confirm dialog and gives itself to
 * SnDeleteConfirmListener, which reads activity and item from it.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

class SnLongClickListener implements View.OnLongClickListener {
    final SNAddActivity activity;
    final SnListItemView item;

    SnLongClickListener(SNAddActivity activity, SnListItemView item) {
        this.activity = activity;
        this.item = item;
    }

    @Override public boolean onLongClick(View v) {
        activity.confirm("确定要删除选中的序列号吗？", new SnDeleteConfirmListener(this));
        // Returning true consumes the long press, so no plain click follows it.
        return true;
    }
}
