/*
 * Starts deletion of a package line by opening the edit activity's confirm dialog with a prompt
 * asking whether to delete this outbound product. The removal itself is left to
 * ConfirmDeletePackageListener, which is handed this listener.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class DeletePackageClickListener implements View.OnClickListener {
    final OutProductPackageEditActivity activity;

    DeletePackageClickListener(OutProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.confirm("确定删除该出库商品吗?", new ConfirmDeletePackageListener(this));
    }
}
