/*
 * Click handler that starts a save by calling the activity's saveService; it makes no
 * edit-permission check of its own.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class IncomeAndPayProjectSaveClickListener implements View.OnClickListener {
    final IncomeAndPayProjectSaveActivity activity;

    IncomeAndPayProjectSaveClickListener(IncomeAndPayProjectSaveActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        activity.saveService();
    }
}
