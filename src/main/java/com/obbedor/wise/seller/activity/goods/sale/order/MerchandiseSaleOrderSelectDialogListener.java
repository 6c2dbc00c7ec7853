/*
 * Dialog click listener bound to a MerchandiseSaleOrderSelectList; it stores that screen
 * reference, and its click handler runs no code for any button.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class MerchandiseSaleOrderSelectDialogListener implements DialogInterface.OnClickListener {
    final MerchandiseSaleOrderSelectList selectList;
    
    MerchandiseSaleOrderSelectDialogListener(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
