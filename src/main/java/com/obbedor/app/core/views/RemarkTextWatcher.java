/*
 * After each text change in a FormRemarkEditText, passes the current valueEdit text to
 * setBtnClear. It changes no text itself, and its other two callbacks do nothing.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkTextWatcher implements TextWatcher {
    final FormRemarkEditText textView;

    RemarkTextWatcher(FormRemarkEditText textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textView.setBtnClear(String.valueOf(textView.valueEdit.getText()));
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
