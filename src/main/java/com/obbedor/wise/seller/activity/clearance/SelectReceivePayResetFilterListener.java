/*
 * Click handler that resets the selection screen's filter by calling resetFilter on the activity.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class SelectReceivePayResetFilterListener implements View.OnClickListener {
    final SelectReceivePayListActivity activity;

    SelectReceivePayResetFilterListener(SelectReceivePayListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        activity.resetFilter();
    }
}
