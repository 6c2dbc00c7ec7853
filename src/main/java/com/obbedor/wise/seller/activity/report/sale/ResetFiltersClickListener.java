/*
 * Click handler that leaves all filter resetting to the sale report activity's resetFilters
 * method.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

class ResetFiltersClickListener implements View.OnClickListener {
    final SaleReportActivity activity;

    ResetFiltersClickListener(SaleReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.resetFilters();

    }
}
