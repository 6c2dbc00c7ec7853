/*
 * Click handler that opens the activity's sliding menu through showMenu; slidingMenu must be set
 * before the first click arrives.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class IncomeAndPayListMenuClickListener implements View.OnClickListener {
    final IncomeAndPayListActivity activity;

    IncomeAndPayListMenuClickListener(IncomeAndPayListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
