/*
 * Title bar save button installed in edit mode: it reaches the activity through the edit listener
 * that created it and calls saveService.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

class IncomeAndPayProjectSaveTitleFinishClickListener implements View.OnClickListener {
    final IncomeAndPayProjectSaveEditClickListener parent;

    IncomeAndPayProjectSaveTitleFinishClickListener(IncomeAndPayProjectSaveEditClickListener parent_) {
        parent = parent_;
    }

    @Override
    public void onClick(View v) {
        parent.activity.saveService();
    }
}
