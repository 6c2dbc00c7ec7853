/*
 * Opens the product class picker from a page of the report list pager. It reads the product class
 * id through the holder's activity and starts the picker for a result with request code 1,
 * carrying the same extras as the non-paged class selector.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ListClassSelectClickListener implements View.OnClickListener {
    final BuyReportListActivity.MyOnPageChangeListener holder;

    ListClassSelectClickListener(BuyReportListActivity.MyOnPageChangeListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ClassId", holder.activity.productClassId);
        intent.putExtra("ClassType", ActivityClassNames.merchandiseListActivity);
        intent.setAction(ActivityClassNames.productClassListActivity);
        holder.activity.startActivityForResult(intent, 1);
    }
}
