/*
 * Clear button that sets the search box to empty text, which the search watcher answers by
 * reloading the unfiltered list.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class SelectReceivePayClearListener implements View.OnClickListener {
    final SelectReceivePayListActivity activity;

    SelectReceivePayClearListener(SelectReceivePayListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        activity.et_key.setText("");
    }
}
