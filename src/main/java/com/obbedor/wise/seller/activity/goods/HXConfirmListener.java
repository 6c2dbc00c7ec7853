package com.obbedor.wise.seller.activity.goods;

import android.view.View;

/**
 * Hands the click to PreviewImageActivity.onImageClick.
 */
class HXConfirmListener implements View.OnClickListener {
    final PreviewImageActivity activity;

    HXConfirmListener(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onImageClick(v);
    }
}
