/*
 * Plus button for a serial-number row's count field, active only while its flag view reads "1". It
 * adds one with add2 and formats the result through trimIntegerDecimal. No upper bound is checked
 * here; the flag text is the only gate.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;

class SnPlusClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;
    final TextView flagView;
    final EditText countEdit;

    SnPlusClickListener(IONotOutDetailActivity activity, TextView flagView, EditText countEdit) {
        this.activity = activity;
        this.flagView = flagView;
        this.countEdit = countEdit;
    }

    @Override
    public void onClick(View view) {
        if ("1".equals(flagView.getText().toString())) {
            String value = countEdit.getText().toString();
            try {
                // Empty text becomes 0 rather than 1, and any exception while parsing also writes
                // 0.
                if (FormatUtil.isEmpty(value)) {
                    countEdit.setText("0");
                } else {
                    value = FormatUtil.trimIntegerDecimal("" + FormatUtil.add2(FormatUtil.parseDoubleSafe(value), 1.0));
                    countEdit.setText(value);
                }
            } catch (Exception e) {
                countEdit.setText("0");
            }
        }
    }
}
