/*
 * Delete button on the package return-edit screen: it asks the user to confirm and only then
 * removes the item, through DeleteDialogClickListener.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DeleteConfirmClickListener implements android.view.View.OnClickListener {
    final SaleReturnProductPackageEditActivity activity;

    DeleteConfirmClickListener(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes itself to the dialog listener, which reaches the screen's position through this
        // object's activity field.
        activity.confirm("确定删除该退货商品吗？", new DeleteDialogClickListener(this));
    }
}
