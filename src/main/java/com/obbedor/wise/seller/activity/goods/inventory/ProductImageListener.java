/*
 * Shows the product edit screen's image through showProductImage, reading productImageUrl at click
 * time so that later changes to that field apply.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class ProductImageListener implements View.OnClickListener{
    final InventoryProductEditActivity activity;
    
    ProductImageListener(InventoryProductEditActivity paramInventoryProductEditActivity)
    {
        activity = paramInventoryProductEditActivity;
    }
    
    public void onClick(View v) {
        activity.showProductImage(activity.productImageUrl);
    }
}
