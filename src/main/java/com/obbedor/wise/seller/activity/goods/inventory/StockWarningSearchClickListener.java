/*
 * Search button for the stock warning screen: when the search box is visible its value becomes
 * searchKey, is logged at debug level and the list reloads; when hidden, the box is opened with a
 * hint.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;

class StockWarningSearchClickListener implements android.view.View.OnClickListener{
	final StockWarningActivity activity;
	StockWarningSearchClickListener(StockWarningActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.titleBarView.getSearchIsShow() == true){
			activity.searchKey = activity.titleBarView.getSearchValue();
			LogUtil.debug("StockWarningActivity", "search_key：" + activity.searchKey);
			activity.reLoad();
		} else{
			// The hint comes from the stock_warning_search_hint string resource, read through the
			// activity at click time.
			activity.titleBarView.showSearchCondition(true, activity.getString(R.string.stock_warning_search_hint));
		}	            
	}
}
