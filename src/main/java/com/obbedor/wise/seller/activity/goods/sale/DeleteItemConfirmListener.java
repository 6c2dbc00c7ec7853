/*
 * Confirm handler for deleting one product line picked by a long press; it reads the row, its
 * position and the activity from the ProductLongClickListener that created it.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

class DeleteItemConfirmListener implements DialogInterface.OnClickListener {
    final ProductLongClickListener owner;

    DeleteItemConfirmListener(ProductLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Serial numbers are released only when serial tracking is on and the row's snManage is
        // the string 1, and before removal, while position still points at the row.
        if (BaseActivity.isOpenSn &&
                owner.params.get(SaleMerchandiseAdapter.snManage).toString().equals("1")) {
            owner.activity.releaseSerialNumbers(owner.position); // 释放被出售商品序列号列表中包含的序列号
        }
        // Later lines shift down by one; refreshProductView runs afterwards so the display
        // follows.
        SaleAddActivity.listData.remove(owner.position);//更新列表
        owner.activity.refreshProductView();
    }
}
