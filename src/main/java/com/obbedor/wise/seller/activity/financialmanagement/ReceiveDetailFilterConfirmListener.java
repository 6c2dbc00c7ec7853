/*
 * Confirm handler for the detail filter menu. It reads the start and end date drop-downs in
 * menuroot into the activity's filter fields and rejects a start that sorts after the end. If the
 * range is accepted, it runs query and then toggles the sliding menu.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.R;

class ReceiveDetailFilterConfirmListener implements View.OnClickListener {
    final ReceiveDetailActivity activity;

    ReceiveDetailFilterConfirmListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchDropDownView dpdStartDate = (SearchDropDownView)activity.menuroot.findViewById(R.id.start_date);
		// The filter fields are assigned before validation, so a rejected range still stays stored
		// on the activity.
		activity.filterStartDate=dpdStartDate.getText();
		
		SearchDropDownView dpdEndDate = (SearchDropDownView)activity.menuroot.findViewById(R.id.end_date);
		activity.filterEndDate=dpdEndDate.getText();
		
		// If either date is blank, the order check is skipped and the query runs with one or both
		// bounds empty.
		if(FormatUtil.isValidText(activity.filterStartDate)&&FormatUtil.isValidText(activity.filterEndDate))
		{
			// This is a plain string comparison, so the order is correct only when both texts
			// share one fixed-width, zero-padded format.
			if(activity.filterStartDate.compareTo(activity.filterEndDate) > 0)
			{
				activity.alert("开始日期不能大于结束日期");
				return;
			}
		}
		
		// Reached only when validation passes. After an alert, the menu stays open and no query
		// runs.
		activity.query();
		activity.slidingMenu.toggle();
    }
}
