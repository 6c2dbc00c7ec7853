/*
 * Accordion toggle for serial-number rows: a click collapses the remark of every other row in
 * snEditTexts and flips the clicked row's own expanded state.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

class SnSelectClickListener implements View.OnClickListener {
    final SNAddActivity activity;
    final SnListItemView item;

    SnSelectClickListener(SNAddActivity activity, SnListItemView item) {
        this.activity = activity;
        this.item = item;
    }

    @Override public void onClick(View v) {
        for (int i = 0; i < activity.snEditTexts.size(); i++) {
            SnListItemView sv = (SnListItemView) (View) activity.snEditTexts.get(i);
            // Rows are compared by view id, and the clicked row is skipped here so the toggle
            // below starts from its earlier state.
            if (sv.getId() != item.getId()) {
                sv.expanded = false;
                sv.setRemarkExpanded(sv.expanded);
            }
        }
        item.expanded = !item.expanded;
        item.setRemarkExpanded(item.expanded);
    }
}
