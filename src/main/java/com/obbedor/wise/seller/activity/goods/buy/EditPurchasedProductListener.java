/*
 * Opens the serial-number scanning screen for the product being edited and passes it the product,
 * warehouse, buy price, position and any current serial list. It expects a result under request
 * code 2. If no warehouse is chosen, it shows an alert instead.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONObject;

class EditPurchasedProductListener implements View.OnClickListener {

    final PurchasedProductEditActivity activity;
    final JSONObject productObject;

    EditPurchasedProductListener(PurchasedProductEditActivity activity, JSONObject productObject) {
        this.activity = activity;
        this.productObject = productObject;
    }

    public void onClick(View v) {
        if (FormatUtil.isValidText(activity.warehouseId)) {
            activity.pendingSnRefresh = true;
            Intent it = new Intent();
            // The price field text is copied into buyPrice first, so the activity and the BuyPrice
            // extra hold the same value.
            activity.buyPrice = activity.priceEdit.getText();
            it.setAction(ActivityClassNames.purchasedAddScanSerialNumberAction);
            it.putExtra("ClassType", "PurchaseMerchandiseEdit");
            it.putExtra("ProductId", activity.productId);
            it.putExtra("ProductObj", productObject.toString());
            it.putExtra("WarehouseId", activity.warehouseId);
            it.putExtra("BuyPrice", activity.buyPrice);
            it.putExtra("Position", activity.position);
            it.putExtra("IsScanSN", true);
			it.putExtra("IsBusiContinuousScan", true);
            it.putExtra("NotOpenIO", true);
			// SnList is added only when the shared static snList exists, and it is sent in string
			// form.
			if(PurchasedProductEditActivity.snList != null)
				it.putExtra("SnList", PurchasedProductEditActivity.snList.toString());
			// Request code 2 marks this launch when its result comes back to the activity.
			activity.startActivityForResult(it, 2);
        } else {
            activity.alert("未选择仓库，请至上一界面选择入库仓库。");
        }
    }
}
