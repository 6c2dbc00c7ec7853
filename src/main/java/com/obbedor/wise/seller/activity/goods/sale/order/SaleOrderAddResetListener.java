/*
 * Resets the sale-order form: marks it as reset and unmodified, with modifyState "0", then calls
 * resetData.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SaleOrderAddResetListener implements View.OnClickListener {
    final SaleOrderAdd saleOrderAdd;
    
    SaleOrderAddResetListener(SaleOrderAdd saleOrderAdd) {
        this.saleOrderAdd = saleOrderAdd;
    }
    @Override
    public void onClick(View v) {
        // The flags are set first, so they already hold when resetData runs.
        saleOrderAdd.isReset = true;
        saleOrderAdd.isModified=false;
        saleOrderAdd.modifyState="0";
        saleOrderAdd.resetData();
    }
}
