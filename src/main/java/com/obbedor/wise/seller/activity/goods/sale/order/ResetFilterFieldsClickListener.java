/*
 * Passes each click to the list's resetFilterFields method.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class ResetFilterFieldsClickListener implements View.OnClickListener {
    final SaleOrderList list;
    ResetFilterFieldsClickListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(View v) {
        list.resetFilterFields();
    }
}
