/*
 * Click handler that opens the serial-number selection screen for the edited product, for a result
 * under request code 2. It passes the product id, warehouse and branch details, the product's
 * current SNList and the array TransferAddActivity.filterSn returns for this product id and list.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONArray;

// TransferProductEditActivity: SN select click
class ProductSnSelectListener implements View.OnClickListener {
    final TransferProductEditActivity activity;

    ProductSnSelectListener(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 选择商品串号
        Intent subIntent = new Intent();
        // classType is the fixed string SaleProductEdit, not a transfer-specific value.
        subIntent.putExtra("classType", "SaleProductEdit");
        subIntent.putExtra("ProductId", activity.productId);
        subIntent.putExtra("WarehouseId", activity.warehouseId);
        subIntent.putExtra("WarehouseName", activity.warehouseName);
        subIntent.putExtra("BranchName", activity.branchName);

        if (activity.snList != null) {
            subIntent.putExtra("SNList", activity.snList.toString());
        }

        // Either serial extra is left out when its array is null.
        JSONArray otherSelectedSns = TransferAddActivity.filterSn(activity.productId,
                activity.snList);
        if (otherSelectedSns != null) {
            subIntent.putExtra("OtherSelectedSn", otherSelectedSns.toString());
        }

        subIntent.setAction(ActivityClassNames.snSelectListActivity);
        activity.startActivityForResult(subIntent, 2);
    }
}
