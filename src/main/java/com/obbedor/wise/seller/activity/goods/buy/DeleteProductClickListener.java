/*
 * Asks for confirmation through the edit activity's confirm dialog. A yes goes to a
 * DeleteConfirmListener, which reaches the activity through this listener's activity field.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/** Delete button listener for PurchasedReturnProductEditActivity. */
class DeleteProductClickListener implements View.OnClickListener {
    final PurchasedReturnProductEditActivity activity;
    DeleteProductClickListener(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        activity.confirm("\u786e\u8ba4\u8981\u4ece\u8fdb\u8d27\u9000\u8d27\u5355\u4e2d\u5220\u9664\u8be5\u5546\u54c1\u5417?", new DeleteConfirmListener(this));
    }
}
