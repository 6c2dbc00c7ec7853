/*
 * Dialog confirm button that calls the activity's saveService, the same method the save click
 * handlers call, so confirming and clicking save share one path.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

class IncomeAndPayProjectSaveConfirmListener implements DialogInterface.OnClickListener {
    final IncomeAndPayProjectSaveActivity activity;

    IncomeAndPayProjectSaveConfirmListener(IncomeAndPayProjectSaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveService();

    }
}
