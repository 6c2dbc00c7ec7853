/*
 * Dialog button handler that closes the income and pay save screen through finish; nothing is
 * saved or returned as a result here.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

/**
 * 点击后关闭此页面
 */
class IncomeAndPaySaveFinishDialogListener implements DialogInterface.OnClickListener {
    final IncomeAndPaySaveActivity activity;

    IncomeAndPaySaveFinishDialogListener(IncomeAndPaySaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
