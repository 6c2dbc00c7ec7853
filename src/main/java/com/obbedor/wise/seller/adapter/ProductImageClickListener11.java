/*
 * Opens a report row's product image on click. It reads the SaleReportListAdapter.PARAM_productimg
 * entry from the row map and passes that URL to the shared BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;

import java.util.Map;

class ProductImageClickListener11 implements View.OnClickListener {
	final SaleReportListAdapter adapter;
	final Map item;

	ProductImageClickListener11(SaleReportListAdapter adapter1, Map map) {
		adapter = adapter1;
		item = map;
	}

	@Override
	public void onClick(View v) {
		String imgUrl = AppCommonHelper.getMapString(item, SaleReportListAdapter.PARAM_productimg);
		BaseActivity.baseAct.showProductImage(imgUrl);
	}
}
