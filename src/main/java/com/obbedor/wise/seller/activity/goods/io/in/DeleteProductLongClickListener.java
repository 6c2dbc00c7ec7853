/*
 * Long-press handler that asks for confirmation before deleting its row, passing itself so the
 * confirm listener can read activity and position.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 删除商品长按监听器
 */
class DeleteProductLongClickListener implements View.OnLongClickListener {
    final IOInAddActivity activity;
    final int position;

    DeleteProductLongClickListener(IOInAddActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // With only one row left no prompt appears, yet the press is still consumed.
        if(IOInAddActivity.listData.size()>1){
            activity.confirm("确定要删除该商品么？", new DeleteProductConfirmListener(this));
        }
        return true;
    }
}
