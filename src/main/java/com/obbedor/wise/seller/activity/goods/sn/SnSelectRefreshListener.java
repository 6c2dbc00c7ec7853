package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

/**
 * A click passes control to saveData on SNSelectListActivity.
 */
class SnSelectRefreshListener implements View.OnClickListener {
    final SNSelectListActivity activity;

    SnSelectRefreshListener(SNSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveData();
    }
}
