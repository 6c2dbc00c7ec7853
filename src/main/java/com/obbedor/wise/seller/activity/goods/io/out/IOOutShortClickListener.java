/*
 * Bridges one view's clicks back into the editing activity; the activity is fixed at construction
 * and the clicked view is passed on unchanged.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutProductEditActivity.onShortClick.
 */
class IOOutShortClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutShortClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onShortClick(v);
    }
}
