/*
 * Caps the remark typed into an SnListItemView at 100 characters. After each change it checks the
 * length with isWithinLength; when the text is too long it shows a centered toast, cuts the text
 * back and restores the cursor.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

class RemarkLimitWatcher implements TextWatcher {
    final SnListItemView itemView;

    RemarkLimitWatcher(SnListItemView snlistitemview) {
        this.itemView = snlistitemview;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Acts only while the field is enabled and focused, so text set from code on an unfocused
        // field is left uncut.
        if(itemView.remarkEdit.isEnabled() && itemView.remarkEdit.isFocused())
        {
            Editable editable = itemView.remarkEdit.getText();
            String editStr = String.valueOf(itemView.remarkEdit.getText());
            if(!itemView.isWithinLength(editStr,100))
            {
                Toast toast = Toast.makeText(itemView.context, "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The cursor is read before setText, because setText replaces the text and its
                // selection.
                int editEnd = Selection.getSelectionEnd(editable);
                String newStr = editable.toString().substring(0, 100);
                // setText fires onTextChanged again, but the new text is at most 100 characters,
                // so that second pass does nothing.
                itemView.remarkEdit.setText(newStr);
                editable = itemView.remarkEdit.getText();
                int newLen = editable.length();
                // Example: with the cursor at the end of a 103-character remark, editEnd is 103,
                // which is more than 100, so the cursor moves to 100.
                if(editEnd > newLen)
                    editEnd = editable.length();
                Selection.setSelection(editable, editEnd);
            }
        }
    }
}
