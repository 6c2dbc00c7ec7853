package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class MultiWarehouseDeleteLastItemListener implements DialogInterface.OnClickListener {

    final DeleteProductClickListener owner;

    MultiWarehouseDeleteLastItemListener(DeleteProductClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // listData is not touched here. The screen only reports result code 1 and closes.
        owner.activity.setResult(1);
        owner.activity.finish();
    }
}
