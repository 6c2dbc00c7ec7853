/*
 * Plus button for the package return count: when the activity allows increasing, it raises the
 * count field by one and then refreshes the button states.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityIncreaseListener implements android.view.View.OnClickListener {
    final SaleReturnProductPackageEditActivity activity;

    PackageQuantityIncreaseListener(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(activity.canIncrease) {
            String countText = activity.countField.getText().toString();
            try {
                // An empty field becomes 1 rather than 0 plus 1.
                if(FormatUtil.isEmpty(countText)) {
                    activity.countField.setText("1");
                }
                else {
                    // Example: "2" becomes "3.0", because the double is turned into text by string
                    // concatenation.
                    activity.countField.setText((FormatUtil.parseDoubleSafe(countText).doubleValue() + 1.0) + "");
                }
            }
            catch(Exception e) {
                // Any failure while reading or writing resets the count to 1.
                activity.countField.setText("1");
            }

            activity.updateButtonState();
        }
    }
}
