/*
 * Toggles search on the activity's title bar: a click while the search field is hidden opens it,
 * and a later click stores its value as the keyword and reloads.
 */
package com.obbedor.wise.seller.activity.report.employeesale;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final EmployeeSaleDetailActivity activity;
	
	SearchClickListener(EmployeeSaleDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.titleBar.getSearchIsShow()){
			activity.searchKeyword = activity.titleBar.getSearchValue();
			activity.reLoad();
		}else{
			activity.titleBar.showSearchCondition(true, "单号、客户名称");
		}
	}
}
