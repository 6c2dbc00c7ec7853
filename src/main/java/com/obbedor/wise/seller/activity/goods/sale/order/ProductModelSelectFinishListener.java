/*
 * Button click handler that closes the ProductModelSelectList screen by calling its finish method,
 * with no other step first.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class ProductModelSelectFinishListener implements View.OnClickListener {
    final ProductModelSelectList selectList;
    
    ProductModelSelectFinishListener(ProductModelSelectList selectList) {
        this.selectList = selectList;
    }
    @Override
    public void onClick(View v) {
        selectList.finish();
    }
}
