/*
 * Opens the unit selection screen for the edited product line, passing the available units as JSON
 * text and the currently selected unitId.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

import org.json.JSONArray;

class PurchasedProductOrderEditUnitClick implements View.OnClickListener {
    final PurchasedProductOrderEdit orderEdit;
    final JSONArray unitArray;

    PurchasedProductOrderEditUnitClick(PurchasedProductOrderEdit purchasedproductorderedit, JSONArray jsonarray)
    {
        orderEdit = purchasedproductorderedit;
        unitArray = jsonarray;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.billProductUnitSelectActivity);
        intent.putExtra("UnitList", unitArray.toString());
        intent.putExtra("UnitId", orderEdit.unitId);
        // Request code 1 marks the unit choice when its result comes back to the edit screen's
        // onActivityResult.
        orderEdit.startActivityForResult(intent,1);
    }
}
