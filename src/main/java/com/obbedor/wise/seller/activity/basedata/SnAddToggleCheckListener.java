/*
 * Accordion-style toggle for SN items. It collapses the remark area of every other item in
 * snEditTexts, then flips this item's expanded flag.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

class SnAddToggleCheckListener implements View.OnClickListener {

    private final SNAddActivity activity;
    private final SnListItemView snItem;

    SnAddToggleCheckListener(SNAddActivity activity, SnListItemView snItem) {
        this.activity = activity;
        this.snItem = snItem;
    }

    @Override
    public void onClick(View v) {
        /**
         * 收缩其它展开的
         */
        for (int i = 0; i < activity.snEditTexts.size(); i++) {
            SnListItemView item = (SnListItemView) (View) activity.snEditTexts.get(i);
            // Items are matched by view id, so any item that shares snItem's id is left untouched.
            // Each list entry is cast to SnListItemView.
            if (item.getId() != snItem.getId()) {
                item.expanded = false;
                item.setRemarkExpanded(item.expanded);
            }
        }
        // The flip comes after the loop, so tapping an open item closes it and leaves all items
        // collapsed.
        snItem.expanded = !snItem.expanded;
        snItem.setRemarkExpanded(snItem.expanded);
    }
}
