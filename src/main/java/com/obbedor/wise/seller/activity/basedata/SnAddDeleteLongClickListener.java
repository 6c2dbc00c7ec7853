/*
 * Long-press handler on an SN item in SNAddActivity that asks for confirmation, after which
 * SnAddDeleteConfirmListener calls removeSn. Returning true consumes the press.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

class SnAddDeleteLongClickListener implements View.OnLongClickListener {

    /**
     * Package-visible so that the confirm listener can reach the activity and item.
     */
    final SNAddActivity activity;
    final SnListItemView snItem;

    SnAddDeleteLongClickListener(SNAddActivity activity, SnListItemView snItem) {
        this.activity = activity;
        this.snItem = snItem;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.confirm("确定要删除选中的序列号吗？", new SnAddDeleteConfirmListener(this));
        return true;
    }
}
