/*
 * Opens the product class list for a result under request code 1. It passes the activity's current
 * classId and the merchandise-list activity name as ClassType, then clears the static editingView.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/** Product class select listener for MerchandisePurchasedSelectListActivity. */
class ClassSelectClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    ClassSelectClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ClassId", activity.classId);
        intent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        intent.setAction(ActivityClassNames.productClassListActivity);
        // Request code 1 is the value the select activity's result handling receives for this
        // class choice, and it must differ from the codes the activity uses for scans and
        // packages.
        activity.startActivityForResult(intent, 1);
        MerchandisePurchasedSelectListActivity.editingView = null;
    }
}
