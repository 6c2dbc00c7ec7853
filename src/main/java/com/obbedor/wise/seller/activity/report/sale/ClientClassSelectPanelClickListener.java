/*
 * Opens the contacts class picker from a page-change helper. The holder's activity supplies
 * clientClassId and launches the intent, so the result returns to that activity.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ClientClassSelectPanelClickListener implements View.OnClickListener {
    /**
     * Only its activity field is used here; clientClassId is read from it on each click, so the
     * latest value is sent.
     */
    final SaleReportListActivity.MyOnPageChangeListener panel;

    ClientClassSelectPanelClickListener(SaleReportListActivity.MyOnPageChangeListener panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.setAction(ActivityClassNames.contactsClassSelectActivity);
        it.putExtra("ClassId",panel.activity.clientClassId);
        it.putExtra("ActionType", 111);
        // Same as ClientClassSelectClickListener but started from the page panel, so the result returns
        // under request code 111.
        panel.activity.startActivityForResult(it, 111);
    }
}
