/*
 * Sends each click on the bound view to the PdaScanActivity passed in at construction, view
 * included, with no checks of its own.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;

/**
 * Hands the click to PdaScanActivity.onRemoveClick.
 */
class RemoveClickListener implements View.OnClickListener {
    final PdaScanActivity activity;

    RemoveClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRemoveClick(v);
    }
}
