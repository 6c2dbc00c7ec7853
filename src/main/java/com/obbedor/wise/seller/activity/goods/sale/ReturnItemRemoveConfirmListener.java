package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ReturnItemRemoveConfirmListener implements DialogInterface.OnClickListener {

    final ReturnItemRemoveLongClickListener parent;

    ReturnItemRemoveConfirmListener(ReturnItemRemoveLongClickListener returnItemDeleteFromPackageListener) {
        this.parent = returnItemDeleteFromPackageListener;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Both lists are indexed by the same captured position and must stay aligned with each
        // other and with the layout rows.
        parent.activity.viewList.remove(parent.position);
        parent.layout.removeView(parent.view);
        SaleReturnAddForMultiWarehouseActivity.listData.remove(parent.position);
        // Refresh runs only after the view list, layout and listData have all dropped the row.
        parent.activity.showListView();
    }
}
