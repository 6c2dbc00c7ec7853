/*
 * Shows an alert saying the related bill lies in another account set and cannot be opened here.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class RelatedBillAlertClickListener implements View.OnClickListener {
    final SaleReturnDetailActivity activity;

    RelatedBillAlertClickListener(SaleReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.alert("该单据有关联单据，但其关联单据不在当前账套中，无法查看（您可以切换至其他账套进行查看）");
    }
}
