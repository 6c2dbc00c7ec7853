/*
 * Sets MerchandiseSaveActivity.barcodeChanged on each edit made while the field is enabled and
 * focused, and trims the text to 50 characters. MerchandiseFocusSaveListener checks that flag
 * before a barcode lookup.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.common.LogUtil;

/** MerchandiseSaveActivity: 条码输入框字数限制，并标记需要校验条码 */
class MerchandiseTextLimitWatcher implements TextWatcher {

    private final MerchandiseSaveActivity activity;
    private final EditText editText;

    MerchandiseTextLimitWatcher(MerchandiseSaveActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!editText.isEnabled() || !editText.isFocused()) return;
        // The flag is set before the length check, so an edit that then gets trimmed still counts
        // as a change.
        activity.barcodeChanged = true;
        LogUtil.debug("addTextChangedListener", activity.barcodeChanged+"");
        Editable editable = editText.getText();
        // Example: 55 characters with the cursor at 55 become the first 50, with the cursor
        // clamped to 50. A cursor at 20 stays at 20.
        if (editText.getText().length() > 50) {
            Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
            int selEndIndex = Selection.getSelectionEnd(editable);
            String newStr = editable.toString().substring(0, 50);
            // setText re-enters this watcher, which sets the flag again and finds 50 characters,
            // so it stops there.
            editText.setText(newStr);
            editable = editText.getText();
            if (selEndIndex > editable.length()) selEndIndex = editable.length();
            Selection.setSelection(editable, selEndIndex);
        }
    }

    public void afterTextChanged(Editable s) { }
}
