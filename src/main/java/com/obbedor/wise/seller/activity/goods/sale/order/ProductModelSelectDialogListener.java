/*
 * Dialog click listener bound to a ProductModelSelectList; it keeps that reference, and its click
 * handler runs no code for any button.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class ProductModelSelectDialogListener implements DialogInterface.OnClickListener {
    final ProductModelSelectList selectList;
    
    ProductModelSelectDialogListener(ProductModelSelectList selectList) {
        this.selectList = selectList;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
