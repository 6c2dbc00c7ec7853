/*
 * Click handler on the package edit screen that hands saving entirely to the activity's
 * saveProductInfo.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 套餐提交按钮监听器
 */
class PackageSubmitClickListener implements View.OnClickListener {
    final InProductPackageEditActivity activity;
    PackageSubmitClickListener(InProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveProductInfo();
    }
}
