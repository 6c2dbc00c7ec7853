package com.obbedor.wise.seller.order.promotion;

import android.view.View;

/** The context pad's 编辑 button: hands the row's notice id to NoticeOrderListActivity.editNotice. */
class EditNoticeClickListener implements View.OnClickListener {
    final NoticeOrderListActivity activity;
    final String noticeId;

    EditNoticeClickListener(NoticeOrderListActivity activity, String noticeId) {
        this.activity = activity;
        this.noticeId = noticeId;
    }

    @Override
    public void onClick(View v) {
        activity.editNotice(noticeId, v);
    }
}
