/*
 * Wraps another TextWatcher for a FormCanEditSaleSpinner's valueInput, so that single quotes are
 * stripped before _tw sees a change. When a quote is found, the text is corrected and this call
 * returns without forwarding. afterTextChanged logs the text and sets textView.adapter on
 * valueInput again, as SaleSpinnerTextWatcher does.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.obbedor.app.core.common.LogUtil;

class SaleSpinnerTextWatcherWrapper implements TextWatcher{

    final TextWatcher _tw;
    final FormCanEditSaleSpinner textView;

    SaleSpinnerTextWatcherWrapper(FormCanEditSaleSpinner textView, TextWatcher _tw) {
        this.textView = textView;
        this._tw = _tw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable etext = textView.valueInput.getText();

        if(textView.valueInput.getText().toString().indexOf("'")>-1){
            String t = textView.valueInput.getText().toString();
            LogUtil.debug("FormCanEditSpinner", t);
            // For example, "a'b" becomes "ab" with the caret at 2. A lone quote becomes empty text
            // instead.
            if(t.length()>1){
                // setText re-enters this watcher, so _tw sees the text without
                // quotes.
                textView.valueInput.setText(t.replace("'", ""));
                int postion = textView.valueInput.getText().length();
                // Text made only of quotes leaves length 0, so no selection is set.
                if(postion>0)
                    Selection.setSelection(textView.valueInput.getText(), postion);
            }else{
                textView.valueInput.setText("");
            }
            return;
        }

        // _tw gets this call's original arguments when nothing was trimmed. beforeTextChanged and
        // afterTextChanged are not forwarded.
        _tw.onTextChanged(s,start,before,count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.infoTagged("afterTextChanged", textView.valueInput.getText().toString());
        // This resets the adapter after every change, including the corrections made through
        // setText above.
        textView.valueInput.setAdapter(textView.adapter);
    }
}
