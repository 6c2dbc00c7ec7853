/*
 * Confirm handler that removes the row at the parent long-click listener's position from the
 * static list, then asks the activity to redraw it.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * 删除商品确认监听器
 */
class DeleteProductConfirmListener implements DialogInterface.OnClickListener {
    final DeleteProductLongClickListener parent;

    DeleteProductConfirmListener(DeleteProductLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IOInAddActivity.listData.remove(parent.position);
        // A JSONException while rebuilding is only printed; the row stays removed.
        try {
            parent.activity.refreshProductList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
