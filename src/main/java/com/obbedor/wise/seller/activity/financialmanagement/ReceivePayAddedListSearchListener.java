/*
 * Search button handler for the added list that switches on the TitleBarView passed to the
 * constructor. It does not use one read from the activity.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

import com.obbedor.app.core.views.TitleBarView;

/** Runs the search when the search box is shown, otherwise opens it. */
class ReceivePayAddedListSearchListener implements View.OnClickListener {
    final ReceivePayAddedListActivity activity;
    final TitleBarView titleBar;

    ReceivePayAddedListSearchListener(ReceivePayAddedListActivity activity, TitleBarView titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if(titleBar.getSearchIsShow())
		{
			activity.searchValue = titleBar.getSearchValue();
			// queryMode "1" goes with a keyword here, while show-all uses "2" with an empty value.
			// Both are set before reLoad is called.
			activity.queryMode = "1";
			activity.reLoad();
		}
		else{
			// The first press only reveals the search box with its hint. The search runs on a
			// later press.
			titleBar.showSearchCondition(true, "编号");
		}
    }
}
