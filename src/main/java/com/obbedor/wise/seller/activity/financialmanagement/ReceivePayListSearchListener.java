/*
 * Search button handler for the receive/pay list that uses the activity's own titleBar, storing
 * the typed text in searchKeyword.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

/** Runs the search when the search box is shown, otherwise opens it. */
class ReceivePayListSearchListener implements View.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListSearchListener(ReceivePayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.titleBar.getSearchIsShow())
		{
			activity.searchKeyword = activity.titleBar.getSearchValue();
			activity.queryMode = "1";
			activity.reLoad();
		}
		else{
			// The first press shows the search box with a hint naming the searchable fields. No
			// query runs until the next press.
			activity.titleBar.showSearchCondition(true, "名称、编号、联系人、电话");
		}
    }
}
