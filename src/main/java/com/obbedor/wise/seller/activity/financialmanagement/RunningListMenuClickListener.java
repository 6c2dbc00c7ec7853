/*
 * Click handler that opens the running list's sliding menu through showMenu; slidingMenu must be
 * set before any click.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class RunningListMenuClickListener implements View.OnClickListener {
    final RunningListActivity activity;

    RunningListMenuClickListener(RunningListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
