/*
 * Per-row click listener for BatchIOOutListAdapter: built with one row's position, check icon and
 * data map, it forwards all three with the clicked view.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.ImageView;

import java.util.Map;

/**
 * Hands a row click to BatchIOOutListAdapter.toggleSelect with the row's position, check icon and data.
 */
class BatchIOOutClickListener implements View.OnClickListener {
    final BatchIOOutListAdapter adapter;
    /**
     * Fixed when built, so a recycled row view needs a fresh listener to report its new position.
     */
    final int position;
    final ImageView imageSelect;
    final Map<String, Object> item;

    BatchIOOutClickListener(BatchIOOutListAdapter adapter, int position, ImageView imageSelect, Map<String, Object> item) {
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
