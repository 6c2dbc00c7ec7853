package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

/**
 * Accordion behaviour: tapping a serial-number row collapses every other row and toggles this one.
 */
class InventorySNToggleClickListener implements View.OnClickListener {
    InventorySNToggleClickListener(InventorySNManageActivity activity, SnListItemView item) {
        this.activity = activity;
        this.item = item;
    }

    public void onClick(View v) {
        for (int i = 0; i < activity.snViews.size(); i++) {
            SnListItemView snListItemView = (SnListItemView) activity.snViews.get(i);
            // Rows are matched by view id, so any row sharing this item's id is left untouched.
            if (snListItemView.getId() == item.getId())
                continue;
            snListItemView.expanded = false;
            snListItemView.setRemarkExpanded(snListItemView.expanded);
        }

        // This row flips state, so a second tap collapses it again.
        item.expanded = !item.expanded;
        item.setRemarkExpanded(item.expanded);
    }

    final InventorySNManageActivity activity;
    final SnListItemView item;
}
