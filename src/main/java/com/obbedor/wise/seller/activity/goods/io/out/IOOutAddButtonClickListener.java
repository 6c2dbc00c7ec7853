/*
 * Click listener that passes every click, with the clicked view, to the add activity's
 * onSaveClick.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutAddButtonClickListener implements View.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddButtonClickListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.onSaveClick(view);
    }
}
