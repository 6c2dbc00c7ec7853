package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

/**
 * Collapses every other row and toggles the tapped row's remark section.
 */
class InventorySNCheckClickListener implements View.OnClickListener {
    InventorySNCheckClickListener(InventorySNManageActivity activity, SnListItemView item) {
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

        // Rows are compared by getId, so the tapped row keeps its own state until flipped here.
        item.expanded = !item.expanded;
        item.setRemarkExpanded(item.expanded);
    }

    final InventorySNManageActivity activity;
    final SnListItemView item;
}
