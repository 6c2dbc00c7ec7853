/*
 * Positive handler of the delete confirmation. It removes the edited return product from the
 * shared static list of either the multi-warehouse or the single-warehouse return screen, using
 * the position held by the edit activity, then closes the current activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;

class DeleteDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final DeleteConfirmClickListener confirmListener;

    DeleteDialogClickListener(DeleteConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Remove the product from the list of whichever return screen is in use
        if(LoginSession.getInstance().isOpenMultiWarehouse()) {
            // The position must still be a valid index in that list; the removal happens before
            // the screen closes.
            SaleReturnAddForMultiWarehouseActivity.listData.remove(confirmListener.activity.position);
        }
        else {
            SaleReturnAddActivity.listData.remove(confirmListener.activity.position);
        }

        // Closes whichever activity BaseActivity.baseAct refers to at this moment, not necessarily
        // the edit activity held here.
        BaseActivity.baseAct.finish();
    }
}
