/*
 * Dialog button handler that, on any button, ends the ProductModelSelectList screen through its
 * finishWithResult method rather than a plain finish.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class ProductModelSelectRetryListener implements DialogInterface.OnClickListener {
    final ProductModelSelectList selectList;
    
    ProductModelSelectRetryListener(ProductModelSelectList selectList) {
        this.selectList = selectList;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        selectList.finishWithResult();
    }
}
