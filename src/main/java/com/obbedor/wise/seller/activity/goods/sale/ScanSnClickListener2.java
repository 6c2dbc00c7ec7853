/*
 * Opens the serial number scan screen for the product being edited and waits for its result under
 * request code 2. It refuses to start when multi-warehouse is off and no warehouse id is set. The
 * intent carries the product object and id, the price text, the warehouse, the serial numbers
 * already on this line, and whatever filterSn returns from the shared list that the
 * MultiWarehouseId extra selects.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;

import org.json.JSONArray;
import org.json.JSONObject;

class ScanSnClickListener2 implements View.OnClickListener {

    final SaleProductEditActivity activity;
    final JSONObject productObject;

    ScanSnClickListener2(SaleProductEditActivity activity, JSONObject object) {
        this.activity = activity;
        this.productObject = object;
    }

    @Override
    public void onClick(View v) {
        if (!LoginSession.getInstance().isOpenMultiWarehouse() && FormatUtil.isEmpty(activity.warehouseId)) {
            activity.alert("未选择仓库，请至上一界面选择入库仓库。");
            return;
        }

        Intent intent = new Intent();

        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        intent.putExtra("ClassType", "SaleProductEdit");
        intent.putExtra("ProductObj", productObject.toString());
        intent.putExtra("ProductId", activity.productId);
        intent.putExtra("SalePrice", activity.priceEdit.getText());
        intent.putExtra("WarehouseId", activity.warehouseId);
        intent.putExtra("ScanHint", "请扫描商品 序列号");
        // SNList is left out entirely while this line has no serial list yet.
        if (activity.snList != null) {
            intent.putExtra("SNList", activity.snList.toString());
        }

        JSONArray unUsedSns;
        if (activity.getIntent().hasExtra("MultiWarehouseId")) {
            unUsedSns = SaleAddForMultiWarehouseActivity.filterSn(activity.productId, activity.snList);
        } else {
            unUsedSns = SaleAddActivity.filterSn(activity.productId, activity.snList);
        }
        // OtherSelectedSn is sent only when filterSn returns a non-null array.
        if (unUsedSns != null) {
            intent.putExtra("OtherSelectedSn", unUsedSns.toString());
        }

        intent.setAction(ActivityClassNames.saleAddandIOoutScanSNCaptureAction);
        activity.startActivityForResult(intent, 2);
    }
}
