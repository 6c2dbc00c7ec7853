/*
 * Works alongside DownloadClickListener on a PreviewImageActivity, forwarding each click and its
 * view to onImageClick instead.
 */
package com.obbedor.wise.seller.activity.goods;

import android.view.View;

/**
 * Hands the click to PreviewImageActivity.onImageClick.
 */
class ImageClickListener implements View.OnClickListener {
    final PreviewImageActivity activity;

    ImageClickListener(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onImageClick(v);
    }
}
