/*
 * Dialog handler on the operator-selection screen. It picks the employee or the non-employee list
 * from isEmployee, shows that list while hiding its no-data view, then asks the activity to
 * refresh its data.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.view.View;

class OperaterDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final SelectOperaterListActivity activity;

    OperaterDialogClickListener(SelectOperaterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isEmployee decides which pair of views is touched; the other pair keeps its current
        // visibility.
        if(activity.isEmployee) {
            activity.mPullDownView_one.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_one.setVisibility(View.GONE);
        }
        else {
            activity.mPullDownView_two.setVisibility(View.VISIBLE);
            activity.llNoDataRoot_two.setVisibility(View.GONE);
        }

        // The refresh runs after the visibility change, so the reloaded data appears in a list
        // that is already visible.
        activity.onRefresh();
    }
}
