/*
 * Select-all handler for BatchIOOutActivity. The activity is fixed at construction, and the
 * clicked view is never passed on to selectAll.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class BatchSelectAllClickListener implements View.OnClickListener {
    final BatchIOOutActivity activity;

    BatchSelectAllClickListener(BatchIOOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This click toggles select-all; nothing is saved here.
        this.activity.selectAll();
    }
}
