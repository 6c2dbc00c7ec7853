/*
 * Opens the serial number selection list for the product being edited and waits for a result under
 * request code 2, the same code the scan button uses. Two checks run first: with the
 * MultiWarehouseId extra a warehouse must be picked in the dropdown, and with multi-warehouse off
 * warehouseId must be set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;

import org.json.JSONArray;

class SnSelectClickListener implements View.OnClickListener {

    final SaleProductEditActivity activity;

    SnSelectClickListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getIntent().hasExtra("MultiWarehouseId")) {
            if (FormatUtil.isEmpty(activity.warehouseDropDown.getSelectValue())) {
                activity.alert("请先选择仓库！");
                return;
            }
        }
        if (!LoginSession.getInstance().isOpenMultiWarehouse() && FormatUtil.isEmpty(activity.warehouseId)) {
            activity.alert("未选择仓库，请至上一界面选择入库仓库。");
            return;
        }

        // These extras differ from the scan intent: the key is lowercase classType, and the
        // warehouse and branch names are added.
        Intent intent = new Intent();
        intent.putExtra("classType", "SaleProductEdit");
        intent.putExtra("ProductId", activity.productId);
        intent.putExtra("WarehouseId", activity.warehouseId);
        intent.putExtra("WarehouseName", activity.warehouseName);
        intent.putExtra("BranchName", activity.branchName);
        if (activity.snList != null) {
            intent.putExtra("SNList", activity.snList.toString());
        }

        // The shared list passed to filterSn is chosen by the same extra as in delete. A null
        // result leaves OtherSelectedSn out.
        JSONArray unUsedSns;
        if (activity.getIntent().hasExtra("MultiWarehouseId")) {
            unUsedSns = SaleAddForMultiWarehouseActivity.filterSn(activity.productId, activity.snList);
        } else {
            unUsedSns = SaleAddActivity.filterSn(activity.productId, activity.snList);
        }
        if (unUsedSns != null) {
            intent.putExtra("OtherSelectedSn", unUsedSns.toString());
        }

        intent.setAction(ActivityClassNames.snSelectListActivity);
        activity.startActivityForResult(intent, 2);// 跳转到新界面，请求码为2
    }
}
