/*
 * Click listener for OrderShareProductImagesToWeCommentActivity holding the add-link image it was
 * built with; each click passes that image first and the clicked view second to toggleLink.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to OrderShareProductImagesToWeCommentActivity.toggleLink.
 */
class ImagesAddLinkListener implements View.OnClickListener {
    final OrderShareProductImagesToWeCommentActivity activity;
    final ImageView addLinkImage;

    ImagesAddLinkListener(OrderShareProductImagesToWeCommentActivity activity, ImageView addLinkImage) {
        this.activity = activity;
        this.addLinkImage = addLinkImage;
    }

    @Override
    public void onClick(View v) {
        activity.toggleLink(addLinkImage, v);
    }
}
