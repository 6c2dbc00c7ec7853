/*
 * Calls the activity's saveService when the dialog button is pressed, so confirming leads to the
 * same save call as the save button.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

/**
 * 确认后提交保存参数
 */
class IncomeAndPaySaveConfirmListener implements DialogInterface.OnClickListener {
    final IncomeAndPaySaveActivity activity;

    IncomeAndPaySaveConfirmListener(IncomeAndPaySaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveService();
    }
}
