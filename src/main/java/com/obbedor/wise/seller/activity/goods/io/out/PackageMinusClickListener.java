/*
 * Minus button for the package quantity field. It lowers the count by one and always calls
 * updateShortButton afterwards, including after the catch branch.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PackageMinusClickListener implements View.OnClickListener {
    final OutProductPackageEditActivity activity;

    PackageMinusClickListener(OutProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String value = this.activity.countEdit.getText().toString();
        try {
            // Empty text becomes 0. A value of 1 or less is left as typed.
            if (FormatUtil.isEmpty(value)) {
                this.activity.countEdit.setText("0");
            } else if (FormatUtil.parseDoubleSafe(value) > 1.0) {
                // The value is read with parseIntSafe, and Math.max keeps the result at 1 or more.
                // For example, 5 gives 4 and 2 gives 1.
                this.activity.countEdit.setText("" + Math.max(1, FormatUtil.parseIntSafe(value) - 1));
            }
        } catch (Exception e) {
            this.activity.countEdit.setText("0");
        }

        this.activity.updateShortButton();
    }
}
