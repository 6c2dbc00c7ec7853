/*
 * Click listener that clears a SearchRemarkEditText by setting its text to the empty string,
 * whatever view was clicked.
 */
package com.obbedor.app.core.views;

import android.view.View;

class RemarkClearClickListener2 implements View.OnClickListener {
    final SearchRemarkEditText remarkEditText;

    RemarkClearClickListener2(SearchRemarkEditText searchremarkedittext) {
        this.remarkEditText = searchremarkedittext;
    }

    @Override
    public void onClick(View view) {
        remarkEditText.setText("");
    }
}
