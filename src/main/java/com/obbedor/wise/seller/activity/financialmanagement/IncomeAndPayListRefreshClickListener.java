/*
 * Click handler that reloads the income and pay list by calling the activity's reLoad, keeping no
 * state beyond the activity reference.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class IncomeAndPayListRefreshClickListener implements View.OnClickListener {
    final IncomeAndPayListActivity activity;

    IncomeAndPayListRefreshClickListener(IncomeAndPayListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.reLoad();
    }
}
