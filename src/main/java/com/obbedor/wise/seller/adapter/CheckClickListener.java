package com.obbedor.wise.seller.adapter;

import android.view.View;
import java.util.Map;

/**
 * Hands the click to SNSelectListAdapter.toggleCheck.
 */
class CheckClickListener implements View.OnClickListener {
    final SNSelectListAdapter activity;
    final BaseContainsSubViewListAdapterItemView subView;
    final Map<String, Object> map;

    CheckClickListener(SNSelectListAdapter activity, BaseContainsSubViewListAdapterItemView subView, Map<String, Object> map) {
        this.activity = activity;
        this.subView = subView;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        activity.toggleCheck(subView, map, v);
    }
}
