/*
 * Connects a send-goods control to the outbound detail screen; each click passes its view to the
 * activity, where the sending work is done.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutDetailActivity.sendGoodsInfo.
 */
class SendGoodsClickListener implements View.OnClickListener {
    final IOOutDetailActivity activity;

    SendGoodsClickListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendGoodsInfo(v);
    }
}
