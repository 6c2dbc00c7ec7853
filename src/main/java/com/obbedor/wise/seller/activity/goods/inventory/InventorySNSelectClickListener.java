/*
 * Shows or hides the remark of a serial-number row so that normally only one row is open. Every
 * other row in snViews is closed and refreshed, then the clicked row's isShowRemark is inverted
 * and applied.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SNFormEditText;

class InventorySNSelectClickListener implements View.OnClickListener {
    InventorySNSelectClickListener(InventorySNManageActivity activity, SNFormEditText item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(View v) {
        for (int i = 0; i < activity.snViews.size(); i++) {
            SNFormEditText snListItemView = (SNFormEditText) activity.snViews.get(i);
            // Rows are compared by view id, so a row with the same id as the clicked one is also
            // skipped.
            if (snListItemView.getId() == item.getId())
                continue;
            snListItemView.isShowRemark = false;
            snListItemView.onClickListenerChange(snListItemView.isShowRemark);
        }

        // The toggle comes after the loop, so tapping the row that is already open closes it and
        // leaves none open.
        item.isShowRemark = !item.isShowRemark;
        item.onClickListenerChange(item.isShowRemark);
    }

    final InventorySNManageActivity activity;
    final SNFormEditText item;
}
