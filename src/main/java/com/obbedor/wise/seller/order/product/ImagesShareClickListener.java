/*
 * View click listener bound to one OrderShareProductImagesToWeCommentActivity; each click forwards
 * the clicked view unchanged to the activity.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;

/**
 * Hands the click to OrderShareProductImagesToWeCommentActivity.shareWithWeChat.
 */
class ImagesShareClickListener implements View.OnClickListener {
    final OrderShareProductImagesToWeCommentActivity activity;

    ImagesShareClickListener(OrderShareProductImagesToWeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareWithWeChat(v);
    }
}
