/*
 * Opens the contact class picker to choose a supplier class from a page of the report list pager.
 * It passes the current supplier class id and an ActionType extra of 222. The request code 222
 * differs from the code 1 used by the product class pickers.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ListSupplierClassSelectClickListener implements View.OnClickListener {
    final BuyReportListActivity.MyOnPageChangeListener holder;

    ListSupplierClassSelectClickListener(BuyReportListActivity.MyOnPageChangeListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.contactsClassSelectActivity);
        intent.putExtra("ClassId", holder.activity.supplierClassId);
        intent.putExtra("ActionType", 222);

        holder.activity.startActivityForResult(intent, 222);
    }
}
