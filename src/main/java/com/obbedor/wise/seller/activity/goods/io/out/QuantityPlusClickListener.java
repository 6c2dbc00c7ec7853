/*
 * Plus button for the product edit count, gated by canPlus. Empty text or any exception writes 1.
 * Otherwise add2 adds one to the parsed value, and trimIntegerDecimal formats the result before it
 * is set.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityPlusClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    QuantityPlusClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A false canPlus returns before updateButtonState, so nothing in the view changes.
        if (!this.activity.canPlus) {
            return;
        }

        String value = this.activity.countInput.getText().toString();
        try {
            if (FormatUtil.isEmpty(value)) {
                this.activity.countInput.setText("1");
            } else {
                value = FormatUtil.trimIntegerDecimal("" + FormatUtil.add2(FormatUtil.parseDoubleSafe(value), 1.0));
                this.activity.countInput.setText(value);
            }
        } catch (Exception e) {
            this.activity.countInput.setText("1");
        }

        this.activity.updateButtonState();
    }
}
