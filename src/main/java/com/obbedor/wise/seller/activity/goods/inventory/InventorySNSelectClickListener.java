package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

/**
 * Tapping a row collapses all other rows by view id and toggles this row's remark section.
 */
class InventorySNSelectClickListener implements View.OnClickListener {
    InventorySNSelectClickListener(InventorySNManageActivity activity, SnListItemView item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(View v) {
        for (int i = 0; i < activity.snViews.size(); i++) {
            SnListItemView snListItemView = (SnListItemView) activity.snViews.get(i);
            if (snListItemView.getId() == item.getId())
                continue;
            snListItemView.expanded = false;
            snListItemView.setRemarkExpanded(snListItemView.expanded);
        }

        // The toggle happens after the loop, because the loop skips this row.
        item.expanded = !item.expanded;
        item.setRemarkExpanded(item.expanded);
    }

    final InventorySNManageActivity activity;
    final SnListItemView item;
}
