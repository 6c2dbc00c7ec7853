/*
 * Handles the decrease button for the package quantity field. It lowers the count by one and then
 * refreshes the button state through updateShortButton.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityMinusClickListener implements View.OnClickListener
{

    final SaleProductPackageEditActivity activity;

    PackageQuantityMinusClickListener(SaleProductPackageEditActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick( View view)
    {
        String str = activity.countEdit.getText().toString();
        try
        {
            // An empty field, or any exception while parsing or setting the text, writes 0 to the
            // field.
            if(FormatUtil.isEmpty(str))
            {
                activity.countEdit.setText("0");
            }
            else if (FormatUtil.parseDoubleSafe(str) > 1)
            {
                // Values of 1 or less are left unchanged, so this button never takes 1 down to 0.
                // The double is concatenated without formatting, so 3 becomes "2.0".
                activity.countEdit.setText(FormatUtil.parseDoubleSafe(str) - 1 + "");
            }
        }
        catch (Exception e)
        {
            activity.countEdit.setText("0");
        }
        activity.updateShortButton();
    }
}
