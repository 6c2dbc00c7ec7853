/*
 * Submit button listener that, on each click, sets the activity's isSaving flag and then calls its
 * saveService, in that order.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ReturnSubmitClickListener implements View.OnClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;

    ReturnSubmitClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
    }

    @Override
    public void onClick(View paramView) {
        // Set first so saveService already sees isSaving as true.
        activity.isSaving = true;
        activity.saveService();
    }
}
