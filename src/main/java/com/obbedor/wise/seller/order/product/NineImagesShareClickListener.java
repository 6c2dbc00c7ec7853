/*
 * View click listener bound to one OrderShareProduct9ImagesToWeCommentActivity; each click
 * forwards the clicked view unchanged to the activity.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;

/**
 * Hands the click to OrderShareProduct9ImagesToWeCommentActivity.shareWithWeChat.
 */
class NineImagesShareClickListener implements View.OnClickListener {
    final OrderShareProduct9ImagesToWeCommentActivity activity;

    NineImagesShareClickListener(OrderShareProduct9ImagesToWeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareWithWeChat(v);
    }
}
