/*
 * Holds the IOOutProductEditActivity from its constructor and forwards each clicked view to
 * onDeleteClick. It keeps no state of its own.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutProductEditActivity.onDeleteClick.
 */
class IOOutDeleteClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutDeleteClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDeleteClick(v);
    }
}
