/*
 * Steps the account period field on the add screen down by one, never below 1, and refreshes the
 * period buttons after each change.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PeriodDecrementClickListener implements View.OnClickListener {
    final CustomSupplierAddActivity activity;

    PeriodDecrementClickListener(CustomSupplierAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int period;
        // An empty field counts as 2, so one tap yields 1. "5" becomes "4", while "1" is left as
        // it is and the buttons are not refreshed.
        if (FormatUtil.isEmpty(activity.accountPeriodEdit.getText().toString()))
            period = 2;
        else
            period = Integer.valueOf(activity.accountPeriodEdit.getText().toString());

        if(period > 1){
            activity.accountPeriodEdit.setText((period-1) + "");
            activity.updatePeriodButtons();
        }
    }
}
