/*
 * Item click listener that passes the adapter view, clicked row view, position and row id
 * unchanged to the select dialog's handleItemClick, which does all the work.
 */
package com.obbedor.wise.seller.activity.common;

import android.widget.AdapterView;

/**
 * Hands the item click to CommonSelectDialog.handleItemClick.
 */
class SelectItemClickListener implements AdapterView.OnItemClickListener {
    final CommonSelectDialog activity;

    SelectItemClickListener(CommonSelectDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        activity.handleItemClick(parent, view, position, id);
    }
}
