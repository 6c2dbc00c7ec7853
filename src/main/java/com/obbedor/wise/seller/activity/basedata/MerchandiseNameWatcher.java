/*
 * Text watcher on a MerchandiseSaveActivity EditText that caps the text at 50 characters and
 * strips single quotes, all in onTextChanged. It acts only while the field is enabled and focused.
 * Its own setText calls re-enter onTextChanged, but that second pass finds the text short enough
 * and free of quotes, so it changes nothing.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;

class MerchandiseNameWatcher implements TextWatcher {

    private final MerchandiseSaveActivity activity;
    private final EditText editText;

    MerchandiseNameWatcher(MerchandiseSaveActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isEnabled() == false ||
                !editText.isFocused()) return;

        Editable editable = editText.getText();
        // Example: if the text reaches 53 characters with the cursor at 53, a toast shows, the
        // first 50 characters are kept, and the cursor is clamped to 50. A cursor at 10 stays at
        // 10.
        if (editText.getText().length() > 50) {
            AndroidUtil.showToast(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            String newStr = str.substring(0, 50);
            editText.setText(newStr);
            editable = editText.getText();
            int newLen = editable.length();
            // The old selection end can lie past the shortened text, so it is clamped to keep
            // setSelection within range.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);
        }

        // 不允许输入单引号
        if (editText.getText().toString().indexOf("'") > -1) {
            String content = editText.getText().toString();
            // This removes every single quote from the text. A one-character text is cleared
            // instead.
            if (content.length() > 1) {
                content = content.replace("'", "");
                editText.setText(content);
                int cursorPosition = editText.getText().length();
                // The cursor is moved to the end. If the text was only quotes, such as two of
                // them, the result is empty and setSelection is skipped.
                if (cursorPosition > 0) {
                    Selection.setSelection(editText.getText(), cursorPosition);
                }
            } else {
                editText.setText("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
