package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class LastItemDeleteListener implements DialogInterface.OnClickListener {
    final ProductLongClickListener owner;

    LastItemDeleteListener(ProductLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The line stays in listData; the screen closes and its timer stops.
        owner.activity.finish();
        owner.activity.timer.cancel();
    }
}
