package com.obbedor.wise.seller.order.promotion;

import android.view.View;

/** The context pad's 取消 button: hands the click to NoticeOrderListActivity.closeContextPad. */
class RankSearchClickListener implements View.OnClickListener {
    final NoticeOrderListActivity activity;

    RankSearchClickListener(NoticeOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeContextPad(v);
    }
}
