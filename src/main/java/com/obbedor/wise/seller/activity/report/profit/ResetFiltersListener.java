/*
 * Forwards each click to the activity's resetFilters and does nothing else itself.
 */
package com.obbedor.wise.seller.activity.report.profit;

import android.view.View;

class ResetFiltersListener implements View.OnClickListener {
    final ProfitReportActivity activity;

    ResetFiltersListener(ProfitReportActivity profitreportactivity) {
        activity = profitreportactivity;
    }

    @Override
    public void onClick(View view) {
        activity.resetFilters();
    }
}
