/*
 * Row click listener for SNSelectListAdapter that keeps one row's sub view and data map and passes
 * both, with the clicked view, to toggleCheck.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import java.util.Map;

/**
 * Hands the click to SNSelectListAdapter.toggleCheck.
 */
class CheckClickListener implements View.OnClickListener {
    final SNSelectListAdapter adapter;
    final BaseContainsSubViewListAdapterItemView subView;
    /**
     * Stored by reference; no copy is made here.
     */
    final Map<String, Object> map;

    CheckClickListener(SNSelectListAdapter adapter, BaseContainsSubViewListAdapterItemView subView, Map<String, Object> map) {
        this.adapter = adapter;
        this.subView = subView;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleCheck(subView, map, v);
    }
}
