package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

/**
 * A click passes control to saveData on SNSelectListActivity.
 */
class SnSelectSaveListener implements View.OnClickListener {
    final SNSelectListActivity activity;

    SnSelectSaveListener(SNSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.saveData();
    }
}
