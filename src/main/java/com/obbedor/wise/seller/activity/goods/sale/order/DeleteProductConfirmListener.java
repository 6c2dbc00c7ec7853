/*
 * When the dialog is confirmed, removes the edited product at productEdit.position from one of two
 * static order lists, returns result code 2 and closes the edit screen.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class DeleteProductConfirmListener implements android.content.DialogInterface.OnClickListener {

    final SaleOrderProductEdit productEdit;

    DeleteProductConfirmListener(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A WarehouseId extra on the launching intent selects the multi-warehouse order's list;
        // without it, the single order's list is used.
        if(productEdit.getIntent().hasExtra("WarehouseId")){
            SaleOrderAddForMultiWarehouseActivity.listData.remove(productEdit.position);
        }else{
            SaleOrderAdd.listData.remove(productEdit.position);
        }
        productEdit.setResult(2);
        productEdit.finish();
    }
}
