/*
 * Same prompt as SnAddDeleteLongClickListener, but its confirm handler,
 * SnAddRemoveConfirmListener, removes the item directly instead of calling removeSn.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

class SnAddItemLongClickListener implements View.OnLongClickListener {

    final SNAddActivity activity;
    final SnListItemView snItem;

    SnAddItemLongClickListener(SNAddActivity activity, SnListItemView snItem) {
        this.activity = activity;
        this.snItem = snItem;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.confirm("确定要删除选中的序列号吗？", new SnAddRemoveConfirmListener(this));
        return true;
    }
}
