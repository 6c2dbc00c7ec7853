/*
 * Unit field handler that opens the unit selection screen for a result under request code 1,
 * sending the unit list as JSON text and the activity's current unitId.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONArray;

// TransferProductEditActivity: unit click -> open unit selection
class UnitSelectClickListener implements View.OnClickListener {
    final TransferProductEditActivity activity;
    /**
     * The unit array is fixed when the listener is built, while unitId is read at each click and
     * so reflects later unit changes.
     */
    final JSONArray array;

    UnitSelectClickListener(TransferProductEditActivity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    @Override
    public void onClick(View v) {
        Intent actIntent = new Intent();
        actIntent.setAction(ActivityClassNames.billProductUnitSelectActivity);
        actIntent.putExtra("UnitList", array.toString());
        actIntent.putExtra("UnitId", activity.unitId);
        activity.startActivityForResult(actIntent, 1);
    }
}
