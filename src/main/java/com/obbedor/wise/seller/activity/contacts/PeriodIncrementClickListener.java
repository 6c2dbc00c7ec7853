/*
 * Steps the account period field on the add screen up by one, never above 12, then refreshes the
 * period buttons.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PeriodIncrementClickListener implements View.OnClickListener {
    final CustomSupplierAddActivity activity;

    PeriodIncrementClickListener(CustomSupplierAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int period;
        // An empty field counts as 0, so one tap yields "1". "11" becomes "12", and "12" stays
        // unchanged with no button refresh.
        if (FormatUtil.isEmpty(activity.accountPeriodEdit.getText().toString()))
            period = 0;
        else
            period = Integer.valueOf(activity.accountPeriodEdit.getText().toString());

        if(period < 12){
            activity.accountPeriodEdit.setText((period+1) + "");
            activity.updatePeriodButtons();
        }
    }
}
