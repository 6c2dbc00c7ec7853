/*
 * Caps classNameInput at 30 characters while it is enabled and focused. The field is read through
 * the activity on each edit rather than from a stored reference.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * ProductClassActivity: 分类名称输入框 TextWatcher（长度限制 30 字符）。
 */
class ProductClassNameWatcher implements TextWatcher {

    private final ProductClassActivity activity;

    ProductClassNameWatcher(ProductClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.classNameInput.isEnabled() && activity.classNameInput.isFocused()) {
            Editable editable = activity.classNameInput.getText();
            // Example: 33 characters with the cursor at 33 become the first 30, with the cursor
            // clamped to 30. A cursor at 5 stays at 5.
            if (activity.classNameInput.getText().length() > 30) {
                Toast.makeText(activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, 30);
                // setText re-enters this watcher, but that pass sees 30 characters and does
                // nothing.
                activity.classNameInput.setText(newStr);
                editable = activity.classNameInput.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) selEndIndex = editable.length();
                Selection.setSelection(editable, selEndIndex);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
