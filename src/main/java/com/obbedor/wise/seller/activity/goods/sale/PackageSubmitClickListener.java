/*
 * Handles the submit button on the package edit screen. It hands everything to the activity's
 * saveProduct and does no checks of its own.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class PackageSubmitClickListener implements View.OnClickListener
{

    final SaleProductPackageEditActivity activity;

    PackageSubmitClickListener(SaleProductPackageEditActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick( View view)
    {
        activity.saveProduct();
    }
}
