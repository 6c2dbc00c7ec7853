/*
 * Reset handler for the detail filter menu that blanks both date drop-downs in menuroot.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.R;

class ReceiveDetailFilterResetListener implements View.OnClickListener {
    final ReceiveDetailActivity activity;

    ReceiveDetailFilterResetListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchDropDownView dpdStartDate = (SearchDropDownView)activity.menuroot.findViewById(R.id.start_date);
		// Only the views are cleared. filterStartDate and filterEndDate keep their old values
		// until confirm reads the blank texts, and no query runs here.
		dpdStartDate.setText("");
		SearchDropDownView dpdEndDate = (SearchDropDownView)activity.menuroot.findViewById(R.id.end_date);
		dpdEndDate.setText("");
    }
}
