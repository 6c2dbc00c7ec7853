/*
 * Click listener for OrderShareProduct9ImagesToWeCommentActivity holding the add-link image it was
 * built with; each click passes that image first and the clicked view second to toggleLink.
 */
package com.obbedor.wise.seller.order.product;

import android.view.View;
import android.widget.ImageView;

/**
 * Hands the click to OrderShareProduct9ImagesToWeCommentActivity.toggleLink.
 */
class NineImagesAddLinkListener implements View.OnClickListener {
    final OrderShareProduct9ImagesToWeCommentActivity activity;
    final ImageView addLinkImage;

    NineImagesAddLinkListener(OrderShareProduct9ImagesToWeCommentActivity activity, ImageView addLinkImage) {
        this.activity = activity;
        this.addLinkImage = addLinkImage;
    }

    @Override
    public void onClick(View v) {
        activity.toggleLink(addLinkImage, v);
    }
}
