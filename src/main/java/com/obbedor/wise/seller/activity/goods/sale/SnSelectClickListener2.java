/*
 * Opens a serial-number screen for the return product being edited. Which screen it opens depends
 * on whether the current return flow, read from the matching add screen's static relateSale flag,
 * is linked to a sale and whether the product has serial numbers; results come back under request
 * code 2.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SnSelectClickListener2 implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;

    SnSelectClickListener2(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean isNewFlow;
        Intent intent = new Intent();
        intent.putExtra("ProductId", activity.productId);
        intent.putExtra("WarehouseId", activity.warehouseId);
        // isMultiWarehouse picks which add screen's static flag applies.
        if(activity.isMultiWarehouse) {
            isNewFlow = SaleReturnAddForMultiWarehouseActivity.relateSale;
        }
        else {
            isNewFlow = SaleReturnAddActivity.relateSale;
        }

        // Only a linked return of a serial-tracked product goes to the serial selection list tied
        // to the original sale detail.
        if(isNewFlow && activity.isHasSn) {
            intent.putExtra("NeedReturnCount", activity.needReturnCount);
            intent.setAction(ActivityClassNames.snSelectListActivity);
            intent.putExtra("classType", "addSaleReturn");
            intent.putExtra("SaleDetailId", activity.getIntent().getStringExtra("SaleDetailId"));
            // In this branch snArray is dereferenced without a check, so it must be non-null.
            intent.putExtra("SNList", activity.snArray.toString());
        }
        else {
            // A linked return without serial numbers still passes the count needing return.
            if(isNewFlow) {
                intent.putExtra("NeedReturnCount", activity.needReturnCount);
            }

            // This branch uses "ClassType" and "SnList" as keys, unlike the other branch's
            // "classType" and "SNList", so each receiving screen reads its own spelling.
            intent.setAction(ActivityClassNames.addSNAction);
            intent.putExtra("ClassType", "addSaleReturnProductEdit");
            intent.putExtra("Position", activity.position);
            intent.putExtra("WarehouseName", activity.warehouseName);
            intent.putExtra("ProductId", activity.productId);
            intent.putExtra("BranchName", activity.branchName);
            // With no serial list yet, the extra is left out instead of sending a null string.
            if(activity.snArray != null) {
                intent.putExtra("SnList", activity.snArray.toString());
            }
        }

        activity.startActivityForResult(intent, 2);
    }
}
