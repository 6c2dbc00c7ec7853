/*
 * Same accordion behavior as SnAddToggleCheckListener. Every other item in snEditTexts is
 * collapsed first, then this item's expanded flag is flipped.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.views.SnListItemView;

class SnAddToggleClickListener implements View.OnClickListener {

    private final SNAddActivity activity;
    private final SnListItemView snItem;

    SnAddToggleClickListener(SNAddActivity activity, SnListItemView snItem) {
        this.activity = activity;
        this.snItem = snItem;
    }

    @Override
    public void onClick(View v) {
        //收缩其它展开的
        for (int i = 0; i < activity.snEditTexts.size(); i++) {
            SnListItemView item = (SnListItemView) (View) activity.snEditTexts.get(i);
            // Items are compared by view id, so one that shares snItem's id is not collapsed.
            if (item.getId() != snItem.getId()) {
                item.expanded = false;
                item.setRemarkExpanded(item.expanded);
            }
        }
        // Toggling after the loop lets a tap on an already open item close it, leaving every item
        // collapsed.
        snItem.expanded = !snItem.expanded;
        snItem.setRemarkExpanded(snItem.expanded);
    }
}
