/*
 * On a dialog button, runs the edit screen's saveDate2, the save path used from dialogs rather
 * than the saveDate used by ProductEditClickListener.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class ProductEditDialogListener implements android.content.DialogInterface.OnClickListener {

    final SaleOrderProductEdit productEdit;

    ProductEditDialogListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        productEdit.saveDate2();
    }
}
