package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ReturnItemDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ReturnItemLongClickListener parent;

    ReturnItemDeleteConfirmListener(ReturnItemLongClickListener returnItemDeleteFromPackageListener) {
        this.parent = returnItemDeleteFromPackageListener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // viewList and listData are both indexed by the captured position, so the two lists
        // must stay in the same order as the layout rows.
        parent.activity.viewList.remove(parent.position);
        parent.layout.removeView(parent.view);
        SaleReturnAddForMultiWarehouseActivity.listData.remove(parent.position);

        // Refresh runs last, after both lists and the layout have dropped the row.
        parent.activity.showListView();
    }
}
