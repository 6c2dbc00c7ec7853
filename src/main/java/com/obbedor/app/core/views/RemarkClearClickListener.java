/*
 * Empties the FormRemarkEditText on each click by setting its text to the empty string.
 */
package com.obbedor.app.core.views;

import android.view.View;

class RemarkClearClickListener implements View.OnClickListener {
    final FormRemarkEditText textView;

    RemarkClearClickListener(FormRemarkEditText textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        textView.setText("");
    }
}
