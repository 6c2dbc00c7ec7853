/*
 * Removes a package line after the user confirms deletion. The list is chosen by the login
 * session's multi-warehouse setting rather than by an intent extra.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;

class PackageDeleteConfirmListener implements DialogInterface.OnClickListener
{

    final PackageDeleteClickListener owner;

    PackageDeleteConfirmListener(PackageDeleteClickListener owner)
    {
        this.owner=owner;
    }

    @Override
    public void onClick( DialogInterface dialog, int which)
    {
        if (LoginSession.getInstance().isOpenMultiWarehouse())
            SaleAddForMultiWarehouseActivity.listData.remove(owner.activity.position);
        else
            SaleAddActivity.listData.remove(owner.activity.position);
        // This closes the static BaseActivity.baseAct rather than the owner's activity, so that
        // field must point at the package edit screen when the dialog is clicked.
        BaseActivity.baseAct.finish();
    }
}
