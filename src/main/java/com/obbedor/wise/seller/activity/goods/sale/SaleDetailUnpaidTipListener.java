/*
 * Click handler that shows a fixed alert. It explains that an unpaid bill comes from a failed or
 * unconfirmed mobile payment and does not affect stock or funds.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SaleDetailUnpaidTipListener implements View.OnClickListener{
	final SaleDetailActivity saleDetailActivity;

	SaleDetailUnpaidTipListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(View v) {
		saleDetailActivity.alert("未支付的单据是由移动支付失败或未获取到支付结果生成的单据状态,该单据不影响库存和资金状况.");
	}
	
}
