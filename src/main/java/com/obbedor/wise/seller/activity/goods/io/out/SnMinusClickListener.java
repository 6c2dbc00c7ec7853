/*
 * Minus button for a serial-number row's count field that acts only when its flag view reads "1".
 * For counts above 1 it subtracts one with subtract2 and formats the result with
 * trimIntegerDecimal.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;

class SnMinusClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;
    final TextView flagView;
    final EditText countEdit;

    SnMinusClickListener(IONotOutDetailActivity activity, TextView flagView, EditText countEdit) {
        this.activity = activity;
        this.flagView = flagView;
        this.countEdit = countEdit;
    }

    @Override
    public void onClick(View view) {
        if ("1".equals(flagView.getText().toString())) {
            String value = countEdit.getText().toString();
            try {
                // Empty text becomes 0, and counts of 1 or less are left alone.
                if (FormatUtil.isEmpty(value)) {
                    countEdit.setText("0");
                } else if (Double.parseDouble(value) > 1.0) {
                    value = FormatUtil.trimIntegerDecimal("" + FormatUtil.subtract2(FormatUtil.parseDoubleSafe(value), 1.0));
                    countEdit.setText(value);
                }
            } catch (Exception e) {
                countEdit.setText("0");
            }
        }
    }
}
