/*
 * Click handler holding a single image path and forwarding it to the not-in detail activity's
 * showProductImage on each click, like the non-detail variant.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 显示产品图片点击监听器（详情）
 */
class ShowProductImageDetailClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    final String imagePath;
    ShowProductImageDetailClickListener(IONotInDetailActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(imagePath);
    }
}
