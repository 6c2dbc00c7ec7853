/*
 * Holds the account period field to 1 through 12. beforeTextChanged saves each valid value before
 * an edit. onTextChanged then either restores that saved value when the new one is out of range,
 * or refreshes the period buttons when it fits.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PeriodTextWatcher implements TextWatcher {
    final CustomSupplierAddActivity activity;
    String lastValidText;

    PeriodTextWatcher(CustomSupplierAddActivity activity) {
        this.activity = activity;
        // Starts at "1", so a first out-of-range entry falls back to the lowest allowed period.
        lastValidText = "1";
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (FormatUtil.isValidText(s.toString()))
            this.lastValidText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (FormatUtil.isValidText(s.toString())){
            // Typing "13" or "0" restores lastValidText, puts the cursor at its end and shows the
            // 1-12 range toast; typing "7" only refreshes the buttons.
            if ((Integer.valueOf(s.toString()) > 12) || (Integer.valueOf(s.toString()) == 0)){
                activity.accountPeriodEdit
                        .setText(lastValidText);
                activity.accountPeriodEdit
                        .setSelection(activity.accountPeriodEdit.getText()
                                .toString().length());

                AndroidUtil
                        .showToast(
                                activity,
                                "账期周期填值必须在1-12之间",
                                Toast.LENGTH_LONG);
            } else {
                activity.updatePeriodButtons();
            }
        }
    }
}
