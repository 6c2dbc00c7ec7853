package com.obbedor.wise.seller.order.promotion;

import android.view.View;

/** The context pad's 删除 button: hands the row's notice id to NoticeOrderListActivity.deleteNotice. */
class DeleteNoticeClickListener implements View.OnClickListener {
    final NoticeOrderListActivity activity;
    final String noticeId;

    DeleteNoticeClickListener(NoticeOrderListActivity activity, String noticeId) {
        this.activity = activity;
        this.noticeId = noticeId;
    }

    @Override
    public void onClick(View v) {
        activity.deleteNotice(noticeId, v);
    }
}
