/*
 * Passes each click to the activity's selectAllItems method and does no checks of its own.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

class BatchDeleteClickListener implements android.view.View.OnClickListener {
    final BatchDeleteProductActivity activity;
    BatchDeleteClickListener(BatchDeleteProductActivity activity) {
        this.activity = activity;}

    @Override
    public void onClick(android.view.View v) {
        activity.selectAllItems();
    }
}
