/*
 * Row click listener for SNListAdapter that keeps one row's sub view and remark group and forwards
 * them, with the clicked view, to toggleItem.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Hands a row click to SNListAdapter.toggleItem.
 */
class ListItemClickListener implements View.OnClickListener {
    final SNListAdapter adapter;
    final BaseContainsSubViewListAdapterItemView subView;
    /**
     * Set once in the constructor; a reused row needs a new listener.
     */
    final LinearLayout remarkGroup;

    ListItemClickListener(SNListAdapter adapter, BaseContainsSubViewListAdapterItemView subView, LinearLayout remarkGroup) {
        this.adapter = adapter;
        this.subView = subView;
        this.remarkGroup = remarkGroup;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleItem(subView, remarkGroup, v);
    }
}
