/*
 * Click handler bound to one image path at construction, which it passes to the activity's
 * showProductImage when the view is clicked.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 显示产品图片点击监听器
 */
class ShowProductImageClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    final String imagePath;
    ShowProductImageClickListener(IONotInDetailActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(View v) {
        activity.showProductImage(this.imagePath);
    }
}
