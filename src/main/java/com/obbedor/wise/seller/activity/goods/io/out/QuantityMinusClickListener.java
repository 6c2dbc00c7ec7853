/*
 * Minus button for the product edit count. It works only while the activity's canShort is true,
 * subtracts one with subtract2, formats the result through trimIntegerDecimal, and then calls
 * updateButtonState.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class QuantityMinusClickListener implements View.OnClickListener {
    final IOOutProductEditActivity activity;

    QuantityMinusClickListener(IOOutProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When canShort is false, the method returns before updateButtonState, so the button state
        // is left as it was.
        if (!this.activity.canShort) {
            return;
        }

        String value = this.activity.countInput.getText().toString();
        try {
            if (FormatUtil.isEmpty(value)) {
                this.activity.countInput.setText("0");
            } else if (FormatUtil.parseDoubleSafe(value) > 1.0) {
                value = FormatUtil.trimIntegerDecimal("" + FormatUtil.subtract2(FormatUtil.parseDoubleSafe(value), 1.0));
                this.activity.countInput.setText(value);
            }
        } catch (Exception e) {
            this.activity.countInput.setText("0");
        }

        this.activity.updateButtonState();
    }
}
