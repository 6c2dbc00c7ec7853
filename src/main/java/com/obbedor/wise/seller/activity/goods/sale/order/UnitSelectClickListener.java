/*
 * Opens the bill product unit picker, passing the edit screen's unit list as text and the current
 * unit id. The pick comes back under request code 1.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class UnitSelectClickListener implements android.view.View.OnClickListener {

    final SaleOrderProductEdit productEdit;

    UnitSelectClickListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
        // The list is passed through toString, so the picker receives its text form, not the
        // object.
        intent.putExtra("UnitList", productEdit.unitList.toString());
        intent.putExtra("UnitId", productEdit.unitId);
        productEdit.startActivityForResult(intent, 1);
    }
}
