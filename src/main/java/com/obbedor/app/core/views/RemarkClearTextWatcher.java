/*
 * Keeps a SearchRemarkEditText's clear button in step with its input: each text change passes the
 * current contents of valueEdit to setBtnClear.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkClearTextWatcher implements TextWatcher {
    final SearchRemarkEditText remarkEditText;

    RemarkClearTextWatcher(SearchRemarkEditText searchremarkedittext) {
        this.remarkEditText = searchremarkedittext;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads valueEdit directly instead of the charsequence argument, and converts it with
        // String.valueOf.
        remarkEditText.setBtnClear(String.valueOf(remarkEditText.valueEdit.getText()));
    }
}
