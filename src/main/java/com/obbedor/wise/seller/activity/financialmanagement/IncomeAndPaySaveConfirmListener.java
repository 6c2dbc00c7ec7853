package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import org.json.JSONException;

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
        try {
            // saveParams must be filled before this dialog is shown; a JSON error is only printed.
            activity.saveService.saveIncomeAndPay(activity.saveParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
