/*
 * Opens the unit selection screen with the product's unit list and the activity's current unit id,
 * and expects a result under request code 1.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONArray;

class SelectPurchasedProductUnitListener implements View.OnClickListener {

    final PurchasedProductEditActivity activity;
    final JSONArray unitList;

    SelectPurchasedProductUnitListener(PurchasedProductEditActivity activity, JSONArray unitList) {
        this.activity = activity;
        this.unitList = unitList;
    }

    public void onClick(View arg0) {
        Intent it = new Intent();
        it.setAction(ActivityClassNames.billProductUnitSelectActivity);
        // The unit list is serialized at click time, so changes made to the same JSONArray after
        // construction are included.
        it.putExtra("UnitList", unitList.toString());
        it.putExtra("UnitId", activity.unitId);
        activity.startActivityForResult(it, 1);
    }
}
