/*
 * Launches the price selection screen under request code 102 with Type "3", and describes the
 * returned product by the contact name, the current unitId, the productId and the current
 * priceType.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/** Price select listener for PurchasedReturnProductEditActivity. */
class ContactSelectClickListener implements View.OnClickListener {
    final String contactName;
    final PurchasedReturnProductEditActivity activity;
    /**
     * contactName is final and captured at construction, so a changed contact needs a new
     * listener. The activity fields are read at click time.
     */
    ContactSelectClickListener(PurchasedReturnProductEditActivity activity, String contactName) { this.activity = activity; this.contactName = contactName; }
    @Override public void onClick(View v) {
            // 进入选择界面
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.priceSelectActivity);
            intent.putExtra("Type", "3");
            intent.putExtra("ContactName", contactName);
            intent.putExtra("ProductUnit", activity.unitId);
            intent.putExtra("ProductId", activity.productId);
            intent.putExtra("SeletcedId", activity.priceType);
            activity.startActivityForResult(intent, 102);
    }
}
