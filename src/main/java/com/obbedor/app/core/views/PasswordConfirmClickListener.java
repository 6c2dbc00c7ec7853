/*
 * When clicked, reads the EditText's current text and passes it to
 * PasswordCallback.onPasswordEntered. It neither checks the text nor closes the LineUpDialog.
 */
package com.obbedor.app.core.views;

import android.view.View;
import android.widget.EditText;

class PasswordConfirmClickListener implements View.OnClickListener {
    final LineUpDialog dialog;
    final LineUpDialog.PasswordCallback callback;
    final EditText editText;
    PasswordConfirmClickListener(LineUpDialog lineupdialog, LineUpDialog.PasswordCallback passwordcallback, EditText edittext) {
        this.dialog = lineupdialog;
        this.callback = passwordcallback;
        this.editText = edittext;
    }

    @Override
    public void onClick(View view) {
        // An empty field is passed on as an empty string.
        callback.onPasswordEntered(editText.getText().toString());
    }
}
