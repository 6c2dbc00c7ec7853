/*
 * State button handler on the sale list. Offline it does nothing, and read-only account sets get a
 * toast. Otherwise querySOBState is called and waitingSobState is raised.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SaleListStateClickListener implements View.OnClickListener {

	final SaleListActivity saleListActivity;
	
	SaleListStateClickListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(View v) {
		if(AppCommonHelper.checkOnline()){
			if(!LoginActivity.IsCanEditData){
				AndroidUtil.showToast(saleListActivity, "当前为已结存账套，不可做任何改动", 0);
				return;
			}
			saleListActivity.querySOBState();
			// The flag is raised after the query call, the same order used for sobCheckPending on
			// the detail screen.
			saleListActivity.waitingSobState = true;
		}
	}
}
