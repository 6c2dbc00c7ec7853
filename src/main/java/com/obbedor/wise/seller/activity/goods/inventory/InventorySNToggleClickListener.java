/*
 * Switches a serial-number row's remark on or off while keeping the others closed. The loop sets
 * every other row's isShowRemark to false and refreshes it, then the clicked row's flag is
 * inverted.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SNFormEditText;

class InventorySNToggleClickListener implements View.OnClickListener {
    InventorySNToggleClickListener(InventorySNManageActivity activity, SNFormEditText item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(View v) {
        for (int i = 0; i < activity.snViews.size(); i++) {
            SNFormEditText snListItemView = (SNFormEditText) activity.snViews.get(i);
            // The check is by view id, so any other row sharing the clicked row's id is left
            // unchanged.
            if (snListItemView.getId() == item.getId())
                continue;
            snListItemView.isShowRemark = false;
            snListItemView.onClickListenerChange(snListItemView.isShowRemark);
        }

        // Since the flip runs last, a tap on an open row closes it and all rows end up closed.
        item.isShowRemark = !item.isShowRemark;
        item.onClickListenerChange(item.isShowRemark);
    }

    final InventorySNManageActivity activity;
    final SNFormEditText item;
}
