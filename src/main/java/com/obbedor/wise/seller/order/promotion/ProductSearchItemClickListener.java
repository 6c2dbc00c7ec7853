package com.obbedor.wise.seller.order.promotion;

import android.content.DialogInterface;

/** The time-out dialog's 取消: does nothing beyond letting the dialog close. */
class ProductSearchItemClickListener implements DialogInterface.OnClickListener {
    static final ProductSearchItemClickListener INSTANCE = new ProductSearchItemClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
