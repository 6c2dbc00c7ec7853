/*
 * Opens ReceiveAddActivity from the overdue list, filled in with the current contact's id, name,
 * arrears, branch and account period date.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class OverdueListAddReceiveClickListener implements View.OnClickListener {
    final OverdueListActivity activity;

    OverdueListAddReceiveClickListener(OverdueListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from BaseActivity.baseAct but started from this activity for a
        // result with request code 1, so the result returns to OverdueListActivity.
        Intent intent = new Intent(BaseActivity.baseAct,ReceiveAddActivity.class);
        intent.putExtra("is_pay", false);
        intent.putExtra("ContactId", activity.contactId);
        intent.putExtra("TotalAmt", activity.currentArrears);
        intent.putExtra("ContactName", activity.contactName);
        intent.putExtra("BranchId", activity.branchId);
        intent.putExtra("AccountDate", activity.accountPeriodDate);
        // IsNotShare is forwarded from this activity's own launch intent and is false if absent;
        // is_pay is fixed to false.
        intent.putExtra("IsNotShare", activity.getIntent().getBooleanExtra("IsNotShare", false));
        intent.putExtra("IsFromOverdueActivity", true);
        activity.startActivityForResult(intent, 1);
    }
}
