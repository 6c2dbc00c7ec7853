/*
 * Click handler for a purchase-report product image: on tap it reads productimg from the row map
 * captured at creation and passes it to showProductImage on the static BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;

import java.util.Map;

class BuyReportImageClickListener implements View.OnClickListener {
	final BuyReportAdapter adapter;
	final Map item;

	BuyReportImageClickListener(BuyReportAdapter adapter, Map item) {
		this.adapter = adapter;
		this.item = item;
	}
	@Override
	public void onClick(View v) {
		BaseActivity.baseAct.showProductImage(AppCommonHelper.getMapString(item, BuyReportAdapter.productImageKey));
	}
}
