/*
 * On click, passes the product screen's own productImg field to its showProductImage method.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class ProductImageClickListener implements View.OnClickListener {
    final SaleOrderDetailProduct product;
    ProductImageClickListener(SaleOrderDetailProduct product) {
        this.product = product;}

    @Override
    public void onClick(View v) {
        product.showProductImage(product.productImg);
    }
}
