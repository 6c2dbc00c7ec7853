package com.obbedor.wise.seller.activity.basedata;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;

class DecimalTextWatcher implements TextWatcher {
    private final UnitSelectActivity activity;
    private final EditText editText;

    DecimalTextWatcher(UnitSelectActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * When more than MoneyDecimalDigits digits follow the point, the text is cut to MoneyDecimalDigits digits
     * after it. With 2, "1.2345" becomes "1.23". The EditText is read, not s.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.getText().toString().indexOf(".") > -1) {
            String num = editText.getText().toString();
            int size = num.length() - num.indexOf(".") - 1;
            if (size > BaseActivity.MoneyDecimalDigits) {
                num = num.substring(0, num.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                editText.setText(num);
            }
        }
    }

    @Override public void afterTextChanged(Editable s) {
    }
}
