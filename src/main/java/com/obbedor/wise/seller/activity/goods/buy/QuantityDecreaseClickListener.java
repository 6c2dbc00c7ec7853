/*
 * Lowers the return quantity in countEdit by one, then refreshes the plus and minus buttons
 * through updateButtonStates.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

/** Quantity minus listener for PurchasedReturnProductEditActivity. */
class QuantityDecreaseClickListener implements View.OnClickListener {
    final PurchasedReturnProductEditActivity activity;
    QuantityDecreaseClickListener(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
            // 按钮不可用时不处理
            if (!activity.canMinus)
                return;

            String c = activity.countEdit.getText().toString();

            try {
                if (FormatUtil.isEmpty(c)) {
                    activity.countEdit.setText("0");
                } else if (FormatUtil.parseDoubleSafe(c) > 1) {
                    // Text with a decimal point is lowered as a double and formatted by
                    // formatTwoDecimals, for example 2.5 gives 1.5. Whole numbers stay integers,
                    // so 3 gives 2.
                    if (c.indexOf(".") > -1) {
                        activity.countEdit.setText(FormatUtil
                                .formatTwoDecimals(Double
                                        .parseDouble(c) - 1));
                    } else {
                        activity.countEdit.setText((Integer
                                .parseInt(c) - 1)
                                + "");
                    }
                }
            } catch (Exception e) {
                // Text that fails to parse resets the field to 0, for example a whole number too
                // large for an int.
                activity.countEdit.setText("0");
            }

            activity.updateButtonStates();
        
    }
}
