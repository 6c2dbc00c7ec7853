/*
 * Per-row click listener for BatchOnlineOutListAdapter: built with one row's position, check icon
 * and data map, it forwards all three plus the clicked view.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.Map;

/**
 * Hands a row click to BatchOnlineOutListAdapter.toggleSelect with the row's position, check icon and data.
 */
class BatchOnlineOutClickListener implements View.OnClickListener {
    final BatchOnlineOutListAdapter adapter;
    /**
     * Fixed when built, so a recycled row view needs a fresh listener to report its new position.
     */
    final int position;
    final ImageView imageSelect;
    final Map<String, Object> item;

    BatchOnlineOutClickListener(BatchOnlineOutListAdapter adapter, int position, ImageView imageSelect, Map<String, Object> item) {
        this.adapter = adapter;
        this.position = position;
        this.imageSelect = imageSelect;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSelect(position, imageSelect, item, v);
    }
}
