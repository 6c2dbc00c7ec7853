/*
 * Keeps a SearchFormEditText's clear button in step with its input by passing the field's current
 * contents to setBtnClear on every text change.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

class ClearButtonTextWatcher implements TextWatcher {
    final SearchFormEditText editText;

    ClearButtonTextWatcher(SearchFormEditText searchformedittext) {
        this.editText = searchformedittext;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads valueEdit's own text rather than the charsequence argument, and String.valueOf
        // turns that text into a plain String.
        editText.setBtnClear(String.valueOf(editText.valueEdit.getText()));
    }
}
