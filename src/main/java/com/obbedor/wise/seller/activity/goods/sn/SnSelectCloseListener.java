/*
 * On click, sets selectedSnResult to null before finishing SNSelectListActivity, so the activity
 * closes with no selection held.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class SnSelectCloseListener implements View.OnClickListener {
    final SNSelectListActivity activity;

    SnSelectCloseListener(SNSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectedSnResult = null;
        activity.finish();
    }
}
