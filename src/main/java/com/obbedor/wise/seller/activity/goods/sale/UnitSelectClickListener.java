/*
 * Opens the unit selection screen with the product's available units and the current unit, for the
 * return product edit screen; the choice returns under request code 1.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONArray;

class UnitSelectClickListener implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;
    final JSONArray unitArray;

    UnitSelectClickListener(SaleReturnProductEditActivity activity, JSONArray unitArray) {
        this.activity = activity;
        // The array is stored when the listener is created and serialized at click time, so later
        // edits to that same array object show up in the next click.
        this.unitArray = unitArray;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
        // Units are passed as JSON text, which the receiving screen must parse back.
        intent.putExtra("UnitList", unitArray.toString());
        intent.putExtra("UnitId", activity.unitId);
        // Request code 1 identifies this result in the activity's result callback.
        activity.startActivityForResult(intent, 1);
    }
}
