/*
 * Dialog button handler for the package edit screen that changes no state at all when its button
 * is pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class PackageNoopDialogListener implements DialogInterface.OnClickListener
{

    final SaleProductPackageEditActivity activity;

    PackageNoopDialogListener(SaleProductPackageEditActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which)
    {

    }
}
