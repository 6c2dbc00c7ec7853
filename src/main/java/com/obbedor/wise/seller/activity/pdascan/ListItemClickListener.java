/*
 * Adapts AdapterView item clicks to PdaScanActivity, forwarding the adapter view, the row view,
 * its position and row id exactly as the framework supplies them; no lookups happen here.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.widget.AdapterView;

/**
 * Hands the item click to PdaScanActivity.onListItemClick.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final PdaScanActivity activity;

    ListItemClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        activity.onListItemClick(parent, view, position, id);
    }
}
