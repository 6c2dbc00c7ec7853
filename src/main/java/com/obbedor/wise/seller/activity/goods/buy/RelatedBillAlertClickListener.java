/*
 * Click handler on the detail screen that shows a fixed alert: the bill's related bill is in
 * another account set and cannot be opened from here.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class RelatedBillAlertClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity owner;

    RelatedBillAlertClickListener(PurchasedReturnDetailActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.alert("该单据有关联单据，但其关联单据不在当前账套中，无法查看（您可以切换至其他账套进行查看）");
    }
}
