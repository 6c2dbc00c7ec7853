/*
 * Clears searchKey and reloads the selection list. The search box text is left as it is.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class SelectReceivePayResetListener implements View.OnClickListener {
    final SelectReceivePayListActivity activity;

    SelectReceivePayResetListener(SelectReceivePayListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        activity.searchKey = "";
        activity.reLoad();
    }
}
