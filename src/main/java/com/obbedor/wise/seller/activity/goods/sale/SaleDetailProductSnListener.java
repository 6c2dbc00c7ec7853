/*
 * Click handler that opens the snDisplayActivity screen for one product line of a sale. It passes
 * the product, detail and bill ids, the product name given at construction, and the bill's
 * isOpenIO flag.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class SaleDetailProductSnListener implements View.OnClickListener{
	final SaleDetailProductActivity productActivity;
	final String productName;
	SaleDetailProductSnListener(SaleDetailProductActivity productActivity,String productName){
		this.productActivity = productActivity;
		this.productName = productName;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(ActivityClassNames.snDisplayActivity);
		intent.putExtra("ProductId", productActivity.productId);
		intent.putExtra("BusiDetailId",productActivity.busiDetailId);
		intent.putExtra("BusiId",productActivity.billId);
		intent.putExtra("ProductName", productName);
		intent.putExtra("BillIsOpenIO", productActivity.isOpenIO);
		// The screen is launched from the static BaseActivity.baseAct rather than from
		// productActivity, so that reference must be set.
		BaseActivity.baseAct.startActivity(intent);
	}
}
