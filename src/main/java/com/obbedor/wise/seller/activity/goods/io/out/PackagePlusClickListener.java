/*
 * Plus button for the package quantity field. Empty text, or any exception while parsing, sets the
 * field to 1. Otherwise the parseIntSafe value plus one is written back, so 4 becomes 5.
 * updateShortButton runs after every branch so the button state follows the new count.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PackagePlusClickListener implements View.OnClickListener {
    final OutProductPackageEditActivity activity;

    PackagePlusClickListener(OutProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String value = this.activity.countEdit.getText().toString();
        try {
            if (FormatUtil.isEmpty(value)) {
                this.activity.countEdit.setText("1");
            } else {
                this.activity.countEdit.setText("" + (FormatUtil.parseIntSafe(value) + 1));
            }
        } catch (Exception e) {
            this.activity.countEdit.setText("1");
        }

        this.activity.updateShortButton();
    }
}
