/*
 * Stores the PreviewImageActivity given at construction. Each click passes the clicked view to
 * onDownloadClick, and nothing else happens here.
 */
package com.obbedor.wise.seller.activity.goods;

import android.view.View;

/**
 * Hands the click to PreviewImageActivity.onDownloadClick.
 */
class DownloadClickListener implements View.OnClickListener {
    final PreviewImageActivity activity;

    DownloadClickListener(PreviewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDownloadClick(v);
    }
}
