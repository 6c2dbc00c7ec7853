package com.obbedor.wise.seller.activity.report.buy;

import android.content.DialogInterface;

/**
 * Negative-button handler for a dialog on the buy report list. The click does nothing beyond what
 * the dialog itself does.
 */
class ReportCancelDialogListener implements DialogInterface.OnClickListener {
    final BuyReportListActivity activity;

    ReportCancelDialogListener(BuyReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //什么也不用做
    }
}
