/*
 * Handles the increase button for the package quantity field. It adds one to the count and then
 * refreshes the button state through updateShortButton.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityPlusClickListener implements View.OnClickListener
{

    final SaleProductPackageEditActivity activity;

    PackageQuantityPlusClickListener(SaleProductPackageEditActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick( View view)
    {
        String str = activity.countEdit.getText().toString();
        try
        {
            if(FormatUtil.isEmpty(str))
            {
                activity.countEdit.setText("1");
            }
            else {
                // No upper bound is checked. The double is concatenated directly, so 2 becomes
                // "3.0", and an empty field or an exception writes 1 instead.
                activity.countEdit.setText((FormatUtil.parseDoubleSafe(str) + 1) + "");
            }
        }
        catch (Exception e)
        {
            activity.countEdit.setText("1");
        }
        activity.updateShortButton();
    }
}
