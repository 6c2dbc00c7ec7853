/*
 * Opens the product class picker from the buy report list screen. A click starts the activity
 * named by productClassListActivity for a result with request code 1, passing the current product
 * class id and the merchandise list class name as extras.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClassSelectClickListener implements View.OnClickListener {
    final BuyReportListActivity activity;

    ClassSelectClickListener(BuyReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ClassId", activity.productClassId);
        intent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        intent.setAction(ActivityClassNames.productClassListActivity);
        activity.startActivityForResult(intent, 1);
    }
}
