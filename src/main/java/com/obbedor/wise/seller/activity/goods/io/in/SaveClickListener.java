/*
 * Save-button handler for IOInAddActivity. It forwards the clicked view to onSaveClick and does no
 * checks itself.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * Hands the click to IOInAddActivity.onSaveClick.
 */
class SaveClickListener implements View.OnClickListener {
    final IOInAddActivity activity;

    SaveClickListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }
}
