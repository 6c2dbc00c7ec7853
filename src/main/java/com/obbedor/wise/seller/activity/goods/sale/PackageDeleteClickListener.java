/*
 * Handles the delete button on the package edit screen. It only shows a confirmation dialog, and
 * PackageDeleteConfirmListener performs the removal if the user accepts.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class PackageDeleteClickListener implements View.OnClickListener
{

    final SaleProductPackageEditActivity activity;

    PackageDeleteClickListener(SaleProductPackageEditActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick( View view)
    {
        activity.confirm("确定删除该销售商品吗?", new PackageDeleteConfirmListener(this));
    }
}
