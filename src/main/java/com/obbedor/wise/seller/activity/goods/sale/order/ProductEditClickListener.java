/*
 * Saves the product edit by handing the click to the edit screen's saveDate.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class ProductEditClickListener implements android.view.View.OnClickListener {

    final SaleOrderProductEdit productEdit;

    ProductEditClickListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(View v) {
        productEdit.saveDate();
    }
}
