/*
 * Opens the add-serial-number screen for the product being edited and passes it the product,
 * warehouse, branch, position and shared serial list. Unlike the scan path, it starts the screen
 * through BaseActivity.baseAct and asks for no result.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;

class EditPurchasedProductSnListener implements View.OnClickListener {

	final PurchasedProductEditActivity activity;

	EditPurchasedProductSnListener(PurchasedProductEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A warehouse id without valid text blocks the launch and shows an alert.
		if (FormatUtil.isValidText(activity.warehouseId)){
			activity.pendingSnRefresh = true;
            Intent it = new Intent();
			it.putExtra("ClassType", "PurchaseMerchandiseEdit");
			it.putExtra("ProductId", activity.productId);
			it.putExtra("WarehouseId", activity.warehouseId);
			it.putExtra("WarehouseName", activity.warehouseName);
			it.putExtra("BranchName", activity.branchName);
			it.putExtra("Position", activity.position);
            // SnList is sent only when the static snList is non-null.
            if(PurchasedProductEditActivity.snList != null)
			    it.putExtra("SnList", PurchasedProductEditActivity.snList.toString());
            it.setAction(ActivityClassNames.addSNAction);
            // The screen is started from the static baseAct rather than from this activity, so no
            // result returns here.
            BaseActivity.baseAct.startActivity(it);
        } else {
			activity.alert("未选择仓库，请至上一界面选择入库仓库。");
		}
	}
}
