/*
 * Opens the price selection screen for the product being returned, passing the contact, unit,
 * product, optional branch and the current price type. The chosen price comes back to
 * SaleReturnProductEditActivity under request code 102.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class PriceSelectClickListener implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;
    final String contactName;

    PriceSelectClickListener(SaleReturnProductEditActivity activity, String contactName) {
        this.activity = activity;
        this.contactName = contactName;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.priceSelectActivity);
        // Extra keys, including "SeletcedId" spelled as it is, must match those read by the price
        // selection screen.
        intent.putExtra("Type", "1");
        intent.putExtra("ContactName", contactName);
        intent.putExtra("ProductUnit", activity.unitId);
        intent.putExtra("ProductId", activity.productId);
        // The branch is forwarded only when the edit screen itself was started with one.
        if(activity.getIntent().hasExtra("BranchId")) {
            intent.putExtra("BranchId", activity.getIntent().getStringExtra("BranchId"));
        }

        intent.putExtra("SeletcedId", activity.priceType);
        // The activity must handle request code 102 in its result callback to apply the chosen
        // price.
        activity.startActivityForResult(intent, 102);
    }
}
