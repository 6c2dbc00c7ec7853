/*
 * Lets a selection control call back into the editing activity; the clicked view is passed on, and
 * the activity reference never changes after construction.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutProductEditActivity.onSelectSnClick.
 */
class IOOutSnClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutSnClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSelectSnClick(v);
    }
}
