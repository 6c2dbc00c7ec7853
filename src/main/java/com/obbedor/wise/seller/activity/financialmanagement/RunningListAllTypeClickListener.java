/*
 * Click handler that sets the running list's queryMode to "2", replacing the "1" set by search,
 * and reloads through reLoad.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class RunningListAllTypeClickListener implements View.OnClickListener {
    final RunningListActivity activity;

    RunningListAllTypeClickListener(RunningListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.queryMode = "2";
        activity.reLoad();
    }
}
