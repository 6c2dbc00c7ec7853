/*
 * Search button with two roles. When the title bar's search box is showing, the click takes its
 * text as the keyword and reloads. Otherwise it opens the box with a hint that suits the active
 * tab.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;

class SearchClickListener implements View.OnClickListener{
	final SaleReportListActivity activity;

	SearchClickListener(SaleReportListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.titleBar.getSearchIsShow()){
			activity.keyword = activity.titleBar.getSearchValue();
			activity.reLoad();
		}
		else{
			// A tabType other than "0" or "1" leaves the search box hidden.
			if("0".equals(activity.tabType)){
				// For product type 2 the hint leaves out attributes.
				if(2!=AppCommonHelper.getProductType()){
					activity.titleBar.showSearchCondition(true, "搜索编号、名称、规格、属性");
				}else{
					activity.titleBar.showSearchCondition(true, "搜索编号、名称、规格");
				}

			}
			else if("1".equals(activity.tabType)){
				activity.titleBar.showSearchCondition(true, "搜索客户编号、客户名称");
			}
		}
	}
}
