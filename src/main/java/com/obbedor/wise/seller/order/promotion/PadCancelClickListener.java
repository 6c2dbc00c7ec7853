package com.obbedor.wise.seller.order.promotion;

import android.view.View;

/** The context pad's 取消 button: hands the click to NoticeOrderListActivity.closeContextPad. */
class PadCancelClickListener implements View.OnClickListener {
    final NoticeOrderListActivity activity;

    PadCancelClickListener(NoticeOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeContextPad(v);
    }
}
