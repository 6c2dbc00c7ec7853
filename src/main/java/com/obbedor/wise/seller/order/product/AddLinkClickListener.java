/*
 * Click listener for OrderShareProductWithWatermarkToWeCommentActivity holding the add-link icon
 * it was built with; each click passes that icon first and the clicked view second to toggleLink.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to OrderShareProductWithWatermarkToWeCommentActivity.toggleLink.
 */
class AddLinkClickListener implements View.OnClickListener {
    final OrderShareProductWithWatermarkToWeCommentActivity activity;
    final ImageView addLinkIcon;

    AddLinkClickListener(OrderShareProductWithWatermarkToWeCommentActivity activity, ImageView addLinkIcon) {
        this.activity = activity;
        this.addLinkIcon = addLinkIcon;
    }

    @Override
    public void onClick(View v) {
        activity.toggleLink(addLinkIcon, v);
    }
}
