/*
 * Runs when the user confirms deleting a product from the return bill. It removes the entry at the
 * edit activity's position from the static PurchasedReturnAddActivity.listData and finishes
 * BaseActivity.baseAct.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

/** Delete confirmation listener for PurchasedReturnProductEditActivity. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteProductClickListener listener;
    DeleteConfirmListener(DeleteProductClickListener listener) { this.listener = listener; }
    @Override public void onClick(DialogInterface dialog, int which) {
            // The product's chosen serial numbers are cleared only when serial tracking is on,
            // snType is non-zero and IsOpenIO is 0.
            if (BaseActivity.isOpenSn && listener.activity.snType != 0 &&
                    BaseActivity.IsOpenIO == 0) {
                // 清空这个商品已选择的序列号
                listener.activity.removeSnFoundInNewList();
            }

            // position must still point at this product in listData, or a different entry is
            // removed.
            PurchasedReturnAddActivity.listData.remove(listener.activity.position);
            BaseActivity.baseAct.finish();
    }
}
