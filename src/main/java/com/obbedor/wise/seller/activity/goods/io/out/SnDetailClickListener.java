/*
 * Opens the serial-number selection screen for one row of the not-out detail list. The row's
 * product id, business detail id, count, position and map are captured when the listener is built.
 * Warehouse, branch, business type and return flag are read from the activity at click time. The
 * intent is tagged classType IOOut and started through BaseActivity.baseContext.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

import java.util.Map;

class SnDetailClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;
    final String productId;
    final String busiDetailId;
    final double count;
    final int position;
    final Map snMap;

    SnDetailClickListener(IONotOutDetailActivity activity, String productId, String busiDetailId, double count, int position, Map snMap) {
        this.activity = activity;
        this.productId = productId;
        this.busiDetailId = busiDetailId;
        this.count = count;
        this.position = position;
        this.snMap = snMap;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.snSelectListActivity);
        intent.putExtra("classType", "IOOut");
        intent.putExtra("ProductId", this.productId);
        intent.putExtra("WarehouseId", this.activity.warehouseId);
        intent.putExtra("BranchName", this.activity.branchName);
        intent.putExtra("WarehouseName", this.activity.warehouseName);
        intent.putExtra("BusiDetailId", this.busiDetailId);
        intent.putExtra("BusiType", this.activity.busiType);
        intent.putExtra("IsBuyReturn", this.activity.isBuyReturn);
        // The count is sent as a string made by concatenating a double, so a count of 3 becomes
        // "3.0".
        intent.putExtra("IONCount", "" + count);
        intent.putExtra("Position", this.position);

        // Serials chosen on other rows are sent only when getOtherSnArray returns a non-empty
        // array for this position and product.
        if (this.activity.getOtherSnArray(this.position, this.productId).length() > 0) {
            intent.putExtra("OtherSelectedSn", this.activity.getOtherSnArray(this.position, this.productId).toString());
        }

        // SNList is sent as the string form of the map's value, and only when that key is present.
        if (snMap.containsKey("SNList")) {
            intent.putExtra("SNList", snMap.get("SNList").toString());
        }

        BaseActivity.baseContext.startActivity(intent);
    }
}
