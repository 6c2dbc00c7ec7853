/*
 * Minus button for the package return count: it lowers the count field by one when the activity
 * allows decreasing, then lets the activity refresh its button states.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityDecreaseListener implements android.view.View.OnClickListener {
    final SaleReturnProductPackageEditActivity activity;

    PackageQuantityDecreaseListener(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.canDecrease) {
            String countText = activity.countField.getText().toString();
            try {
                // An empty field becomes 0.
                if(FormatUtil.isEmpty(countText)) {
                    activity.countField.setText("0");
                }
                else if(FormatUtil.parseDoubleSafe(countText) > 1.0) {
                    activity.countField.setText((FormatUtil.parseDoubleSafe(countText).doubleValue() - 1.0) + "");
                }
            }
            catch(Exception e) {
                // Any failure while reading or writing the count resets it to 0.
                activity.countField.setText("0");
            }

            // Called even when the count did not change, so the buttons always reflect the current
            // field.
            activity.updateButtonState();
        }
    }
}
