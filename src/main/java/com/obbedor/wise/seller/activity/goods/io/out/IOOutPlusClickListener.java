/*
 * Connects a plus control to the editing activity; each click is forwarded with its view, and the
 * listener itself holds no counters or other state.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutProductEditActivity.onPlusClick.
 */
class IOOutPlusClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutPlusClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPlusClick(v);
    }
}
