/*
 * Keeps a serial-number row's plus and minus buttons in step with its count field. Each text
 * change first marks both buttons as enabled, then disables plus at or past maxCount and minus at
 * 1 or below. Because the checks only ever disable, a button comes back once the count moves back
 * into range. Each state is shown twice: as a drawable, and as a "1" or "0" flag text of the kind
 * SnPlusClickListener and SnMinusClickListener test.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SnCountWatcher implements TextWatcher {
    final IONotOutDetailActivity activity;
    final Button minusButton;
    final Button plusButton;
    final TextView plusCountText;
    final TextView minusCountText;
    final EditText countEdit;
    final double maxCount;

    SnCountWatcher(IONotOutDetailActivity activity, Button minusButton, Button plusButton, TextView plusCountText, TextView minusCountText, EditText countEdit, double maxCount) {
        this.activity = activity;
        this.minusButton = minusButton;
        this.plusButton = plusButton;
        this.plusCountText = plusCountText;
        this.minusCountText = minusCountText;
        this.countEdit = countEdit;
        this.maxCount = maxCount;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 标记文本为"1"时对应按钮可用，为"0"时不可用
        minusButton.setBackgroundResource(R.drawable.short_btn_true);
        plusButton.setBackgroundResource(R.drawable.plus_btn_true);
        this.plusCountText.setText("1");
        this.minusCountText.setText("1");


        double value = FormatUtil.parseDoubleSafe(countEdit.getText().toString());

        // With maxCount 5, a count of 5 matches exactly and 4.5 plus one is 5.5, so both disable
        // plus. A count of 4 plus one equals 5 and keeps plus enabled.
        if (value == this.maxCount || FormatUtil.add2(value, 1.0) > this.maxCount) {
            plusButton.setBackgroundResource(R.drawable.plus_btn_false);
            plusCountText.setText("0");
        }

        // Minus is disabled at 1 or below, for example at 1 or 0.5.
        if (value <= 1) {
            minusButton.setBackgroundResource(R.drawable.short_btn_false);
            minusCountText.setText("0");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
