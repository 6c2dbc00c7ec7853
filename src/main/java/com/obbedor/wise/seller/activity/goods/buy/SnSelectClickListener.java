/*
 * Opens serial number selection for the returned product under request code 2. It sends the
 * product id, the warehouse id and classType addBuyReturn. It also sends this line's current
 * serial numbers and whatever SaleAddActivity.filterSn returns for the product and that list,
 * under OtherSelectedSn.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import org.json.JSONArray;

/** Serial number select listener for PurchasedReturnProductEditActivity. */
class SnSelectClickListener implements View.OnClickListener {
    final PurchasedReturnProductEditActivity activity;
    SnSelectClickListener(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        // 进入选择界面
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.snSelectListActivity);
        intent.putExtra("ProductId", activity.productId);
        intent.putExtra("classType", "addBuyReturn");
        intent.putExtra("WarehouseId",
                activity.warehouseId);

        // SNList is added only when this line already holds a serial number list. A null list adds
        // no extra.
        if (activity.snList != null) {
            intent.putExtra("SNList",
                    activity.snList.toString());
        }
        // 判断是否从采购带过来的
        if (PurchasedReturnAddActivity.relateBuy) {
            intent.putExtra("BuyDetailId", activity
                    .getIntent().getStringExtra("BuyDetailId"));
        }

        JSONArray param = SaleAddActivity.filterSn(activity.productId,
                activity.snList);
        // OtherSelectedSn is added only when filterSn returns non-null.
        if (param != null) {
            intent.putExtra("OtherSelectedSn", param
                    .toString());
        }

        activity.startActivityForResult(intent, 2);
    }
}
