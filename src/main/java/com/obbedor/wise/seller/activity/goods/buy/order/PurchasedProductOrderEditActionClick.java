/*
 * Click handler for the product line edit screen that saves the edited line by calling saveProduct
 * on each click.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class PurchasedProductOrderEditActionClick implements View.OnClickListener {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditActionClick(PurchasedProductOrderEdit purchasedproductorderedit)
    {
        orderEdit = purchasedproductorderedit;
    }

    public void onClick(View view)
    {
        orderEdit.saveProduct();
    }
}
