/*
 * Click handler on the package edit screen that asks for confirmation, passing itself so the
 * confirm listener can reach the activity.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 套餐删除按钮监听器
 */
class PackageDeleteClickListener implements View.OnClickListener {
    final InProductPackageEditActivity activity;
    PackageDeleteClickListener(InProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirm("确定删除该入库商品吗?", new PackageDeleteConfirmListener(this));
    }
}
