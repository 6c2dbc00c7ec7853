/*
 * Opens the serial-number selection screen for the product being edited. The intent's action is
 * ActivityClassNames.snSelectListActivity, and it is started through BaseActivity.baseAct. The
 * extras copy the edit activity's product, warehouse, branch, count, position, business and return
 * fields, tagged with classType IOOutEdit. SnDetailClickListener sends the same action tagged
 * IOOut from the detail list instead.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class ProductSnEditClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    ProductSnEditClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("classType", "IOOutEdit");
        intent.putExtra("ProductId", this.activity.productId);
        intent.putExtra("WarehouseId", this.activity.warehouseId);
        intent.putExtra("WarehouseName", this.activity.warehouseName);
        intent.putExtra("BranchName", this.activity.branchName);
        intent.putExtra("IONCount", this.activity.ioNCount);
        intent.putExtra("Position", this.activity.position);
        intent.putExtra("BusiDetailId", this.activity.busiDetailId);
        intent.putExtra("BusiType", this.activity.busiType);
        intent.putExtra("IsBuyReturn", this.activity.isBuyReturn);
        // SNList travels as the string form of the static snList. It is left out entirely when
        // snList is null.
        if (IOOutProductEditActivity.snList != null) {
            intent.putExtra("SNList", IOOutProductEditActivity.snList.toString());
        }
        intent.setAction(ActivityClassNames.snSelectListActivity);
        BaseActivity.baseAct.startActivity(intent);
    }
}
