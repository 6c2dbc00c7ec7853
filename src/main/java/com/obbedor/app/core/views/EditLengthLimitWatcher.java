/*
 * Corrects edits in a FormEditCanRunText's valueEdit as they happen. Each change first refreshes
 * the clear button from the current text. Then, only while valueEdit is enabled and focused, text
 * that fails checkLength against maxLength is cut to maxLength characters with a centered toast,
 * and single quotes are stripped. Both corrections are written back through setText on valueEdit.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.obbedor.app.core.common.LogUtil;

class EditLengthLimitWatcher implements TextWatcher {

    final FormEditCanRunText textView;
    final int maxLength;
    final Context context;

    EditLengthLimitWatcher(FormEditCanRunText textView, int maxLength, Context context) {
        this.textView = textView;
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textView.setBtnClear(String.valueOf(textView.valueEdit.getText()));

        // Changes made while valueEdit is disabled or unfocused skip the length and quote rules
        // and are kept as they are.
        if(textView.valueEdit.isEnabled() && textView.valueEdit.isFocused()){
            Editable etext = textView.valueEdit.getText();
            if (!textView.checkLength(String.valueOf(textView.valueEdit.getText()), maxLength)) {
                Toast toast = Toast.makeText(context, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The caret end is read before setText replaces the text, and is then clamped to
                // the new length. With maxLength 10 and the caret at 12 in a 12-character text, it
                // ends at 10.
                int start2 = Selection.getSelectionEnd(etext);
                String newStr = etext.toString().substring(0, maxLength);
                textView.valueEdit.setText(newStr);
                etext = textView.valueEdit.getText();
                int newLen = etext.length();
                if (start2 > newLen) start2 = etext.length();
                Selection.setSelection(etext, start2);
            }

            // A lone quote empties the field. Longer text loses every quote and the caret moves to
            // the end.
            if(textView.valueEdit.getText().toString().indexOf("'")>-1){
                String t = textView.valueEdit.getText().toString();
                LogUtil.debug("FormEditText", t);
                if(t.length()>1){
                    textView.valueEdit.setText(t.replace("'", ""));
                    etext = textView.valueEdit.getText();
                    int postion = textView.valueEdit.getText().length();
                    // Text made only of quotes, such as two quotes, leaves length 0, so no
                    // selection is set.
                    if(postion>0)
                        Selection.setSelection(etext, postion);
                }else{
                    textView.valueEdit.setText("");
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
