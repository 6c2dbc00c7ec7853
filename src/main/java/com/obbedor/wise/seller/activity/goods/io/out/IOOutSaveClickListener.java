/*
 * Forwards a save button's clicks to the editing activity along with the clicked view; whatever
 * saving is done happens in that method, not here.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutProductEditActivity.onSaveClick.
 */
class IOOutSaveClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    IOOutSaveClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }
}
