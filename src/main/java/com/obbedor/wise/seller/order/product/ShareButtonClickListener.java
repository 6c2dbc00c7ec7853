/*
 * View click listener bound to one OrderShareProductWithWatermarkToWeCommentActivity; each click
 * forwards the clicked view unchanged to the activity.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;

/**
 * Hands the click to OrderShareProductWithWatermarkToWeCommentActivity.shareToWeChatTimeline.
 */
class ShareButtonClickListener implements View.OnClickListener {
    final OrderShareProductWithWatermarkToWeCommentActivity activity;

    ShareButtonClickListener(OrderShareProductWithWatermarkToWeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareToWeChatTimeline(v);
    }
}
