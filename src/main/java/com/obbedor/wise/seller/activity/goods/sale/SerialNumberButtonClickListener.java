/*
 * Opens the serial-number picker for one return row. It passes the row's maximum from
 * countLimitMap, the sale detail id and the row's current SNList. It records which button was
 * pressed in the activity's selectedIndex and then starts the picker for a result.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.io.Serializable;
import java.util.Map;

class SerialNumberButtonClickListener implements View.OnClickListener {

    final Button button;
    final SaleReturnAddForMultiWarehouseActivity activity;
    final String productId;
    final String unitKey;
    final Map rowData;

    SerialNumberButtonClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, String productId, String unitKey, Map rowData, Button button) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.productId = productId;
        this.unitKey = unitKey;
        this.rowData = rowData;
        this.button = button;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent();
        // The pick limit is the row's maximum in countLimitMap, stored under productId + unitKey,
        // the same key the count controls use.
        localIntent.putExtra("NeedReturnCount", (Serializable) this.activity.countLimitMap.get(this.productId + this.unitKey));
        localIntent.setAction(ActivityClassNames.snSelectListActivity);
        localIntent.putExtra("classType", "addSaleReturnForM");
        localIntent.putExtra("SaleDetailId", AppCommonHelper.getMapString(this.rowData, SaleMerchandiseAdapter.recordId));
        // The button's tag must be an Integer; a missing tag or one of another type throws here,
        // before the picker opens.
        activity.selectedIndex = ((Integer) button.getTag());
        // The row must hold SNList, since toString() on a missing value throws.
        localIntent.putExtra("SNList", this.rowData.get("SNList").toString());

        // The picker is started for a result with request code 22, so its reply comes back to the
        // activity's onActivityResult under that code.
        activity.startActivityForResult(localIntent, 22);
    }
}
