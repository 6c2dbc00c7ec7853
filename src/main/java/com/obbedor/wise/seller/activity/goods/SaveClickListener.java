/*
 * Save-button handler for LogisticsActivity. It forwards the clicked view to onSaveClick and does
 * no validation itself.
 */
package com.obbedor.wise.seller.activity.goods;

import android.view.View;

/**
 * Hands the click to LogisticsActivity.onSaveClick.
 */
class SaveClickListener implements View.OnClickListener {
    final LogisticsActivity activity;

    SaveClickListener(LogisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }
}
