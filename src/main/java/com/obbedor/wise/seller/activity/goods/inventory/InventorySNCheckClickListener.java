/*
 * Toggles the remark area of one serial-number row on the SN manage screen so that normally only
 * one row shows its remark. It first sets every other row in snViews to hidden and refreshes it,
 * then flips the clicked row's flag.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SNFormEditText;

class InventorySNCheckClickListener implements View.OnClickListener {
    InventorySNCheckClickListener(InventorySNManageActivity activity, SNFormEditText item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(View v) {
        for (int i = 0; i < activity.snViews.size(); i++) {
            SNFormEditText snListItemView = (SNFormEditText) activity.snViews.get(i);
            // Rows are matched by view id, so any other row that shares the clicked row's id is
            // skipped as well.
            if (snListItemView.getId() == item.getId())
                continue;
            snListItemView.isShowRemark = false;
            snListItemView.onClickListenerChange(snListItemView.isShowRemark);
        }

        // Because the flip happens after the loop, a second tap on an open row leaves every row
        // closed.
        item.isShowRemark = !item.isShowRemark;
        item.onClickListenerChange(item.isShowRemark);
    }

    final InventorySNManageActivity activity;
    final SNFormEditText item;
}
