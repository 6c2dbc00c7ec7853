/*
 * Scan button handler that opens the scan screen with a hint to scan a bill number and with the
 * Searchkey flag set to true.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SaleListScanListener implements View.OnClickListener{

	final SaleListActivity saleListActivity;
	
	SaleListScanListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(ActivityClassNames.scanAction);
		intent.putExtra("ScanHint", "请扫描 单据编号");
		intent.putExtra("Searchkey", true);
		// The request code is 0, and the list activity's result handling must match it to receive
		// the scanned value.
		saleListActivity.startActivityForResult(intent, 0);
	}
}
