/*
 * Raises the return quantity in countEdit by one, then refreshes button states. An empty field
 * becomes 1.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

/** Quantity plus listener for PurchasedReturnProductEditActivity. */
class QuantityIncreaseClickListener implements View.OnClickListener {
    final PurchasedReturnProductEditActivity activity;
    QuantityIncreaseClickListener(PurchasedReturnProductEditActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
            // 按钮不可用时不处理
            if (!activity.canPlus)
                return;

            String c = activity.countEdit.getText().toString();

            try {
                if (FormatUtil.isEmpty(c)) {
                    activity.countEdit.setText("1");
                } else if (c.indexOf(".") > -1) {
                    activity.countEdit.setText(FormatUtil
                            .formatTwoDecimals(Double.parseDouble(c) + 1));
                } else {
                    activity.countEdit.setText((Integer.parseInt(c) + 1)
                            + "");
                }
            } catch (Exception e) {
                // A value that cannot be parsed, such as an integer beyond int range, resets the
                // count to 1.
                activity.countEdit.setText("1");
            }

            activity.updateButtonStates();
        
    }
}
