/*
 * Empties the FormEditCanRunText on each click by setting its text to the empty string.
 */
package com.obbedor.app.core.views;

import android.view.View;

class EditClearClickListener implements View.OnClickListener {
    final FormEditCanRunText textView;

    EditClearClickListener(FormEditCanRunText textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        textView.setText("");
    }
}
