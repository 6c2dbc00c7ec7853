/*
 * Opens the unit selection screen under request code 1 and passes the product's unit list as JSON
 * text together with the currently chosen unitId.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONArray;

/** Unit select listener for PurchasedReturnProductEditActivity. */
class UnitSelectClickListener implements View.OnClickListener {
    /**
     * The unit list is fixed at construction and must be non-null, since toString is called on it
     * at every click.
     */
    final JSONArray unitList;
    final PurchasedReturnProductEditActivity activity;
    UnitSelectClickListener(PurchasedReturnProductEditActivity activity, JSONArray unitList) { this.activity = activity; this.unitList = unitList; }
    @Override public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
            intent.putExtra("UnitList", unitList.toString());
            intent.putExtra("UnitId", activity.unitId);
            activity.startActivityForResult(intent, 1);

    }
}
