package com.obbedor.wise.seller.order.promotion;

import android.view.View;

/** The title bar's 新增公告 button: hands the click to NoticeOrderListActivity.addNotice. */
class AddNoticeClickListener implements View.OnClickListener {
    final NoticeOrderListActivity activity;

    AddNoticeClickListener(NoticeOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addNotice(v);
    }
}
