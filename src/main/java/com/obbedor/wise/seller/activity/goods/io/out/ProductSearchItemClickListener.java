package com.obbedor.wise.seller.activity.goods.io.out;

import android.content.DialogInterface;

/**
 * Hands the click to IOOutDetailActivity.writeBackOutOrder.
 */
class ProductSearchItemClickListener implements DialogInterface.OnClickListener {
    final IOOutDetailActivity activity;

    ProductSearchItemClickListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.writeBackOutOrder(dialog, which);
    }
}
