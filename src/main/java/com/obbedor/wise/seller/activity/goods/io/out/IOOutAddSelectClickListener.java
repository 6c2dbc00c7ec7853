/*
 * Click listener that opens the shared select screen for picking a logistics entry. It preselects
 * the current accountId, limits the choice to the branch, uses fixed ActionType 2 and SelectType
 * 1, and hides the pay account. It starts for result with request code 2, so the activity's result
 * handling must check for that same code.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class IOOutAddSelectClickListener implements View.OnClickListener {
    final IOOutAddActivity activity;

    IOOutAddSelectClickListener(IOOutAddActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("SelectedId", this.activity.accountId);
        intent.putExtra("ActionType", "2");
        intent.putExtra("SelectType", "1");
        intent.putExtra("BranchId", this.activity.branchId);
        intent.putExtra("ShowPayAccount", false);
        intent.putExtra("ClassType", ActivityClassNames.logisticsActivity);
        intent.setAction(ActivityClassNames.commonHasHeadSelectActivity);
        this.activity.startActivityForResult(intent, 2);
    }
}
