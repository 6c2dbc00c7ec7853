/*
 * Removes single quotes from a FormCanEditSpinner's valueInput as it changes. After every change
 * it logs the text and sets textView.adapter on valueInput again. A lone quote empties the field;
 * longer text loses all its quotes, and the caret moves to the end.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.obbedor.app.core.common.LogUtil;

/**
 * FormCanEditSpinner 输入框搜索监听
 */
class SpinnerTextWatcher implements TextWatcher {

    final FormCanEditSpinner textView;

    SpinnerTextWatcher(FormCanEditSpinner textView) {
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable etext = textView.valueInput.getText();

        if(textView.valueInput.getText().toString().indexOf("'")>-1){
            String t = textView.valueInput.getText().toString();
            if(t.length()>1){
                // Removes every quote. setText re-enters this watcher, which then finds no quote
                // left.
                textView.valueInput.setText(t.replace("'", ""));
                int postion = textView.valueInput.getText().length();
                // Text made only of quotes, such as two quotes, leaves length 0, so no selection
                // is set.
                if(postion>0)
                    Selection.setSelection(textView.valueInput.getText(), postion);
            }else{
                textView.valueInput.setText("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.infoTagged("afterTextChanged", textView.valueInput.getText().toString());
        // This runs after every change, including the corrections made through setText in
        // onTextChanged.
        textView.valueInput.setAdapter(textView.adapter);
    }
}
