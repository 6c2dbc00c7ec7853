/*
 * Wraps another TextWatcher so that a FormEditText applies its input rules before the change is
 * passed on. beforeTextChanged and afterTextChanged go straight to the wrapped watcher.
 * onTextChanged refreshes the clear button, cuts text past maxLength, and strips single quotes.
 * For money fields it also checks the format and cuts extra decimals, then forwards the call.
 * Unlike EditValidationWatcher, these rules run whether or not valueEdit is enabled or focused.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;

class EditValidationWatcherWrapper implements TextWatcher {

    final FormEditText textView;
    final TextWatcher watcher;

    EditValidationWatcherWrapper(FormEditText textView, TextWatcher tw) {
        this.textView = textView;
        this.watcher = tw;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        watcher.beforeTextChanged(s,start,count,after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textView.setBtnClear(String.valueOf(textView.valueEdit.getText()));
        Editable etext = textView.valueEdit.getText();
        // The caret end is read before setText, then clamped to the cut length. With maxLength 8
        // and the caret at 10, it ends at 8.
        if (!textView.checkLength(String.valueOf(textView.valueEdit.getText()), textView.maxLength)) {

            AndroidUtil.showToast(textView.context,  "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);

            int start2 = Selection.getSelectionEnd(etext);
            String newStr = etext.toString().substring(0, textView.maxLength);
            textView.valueEdit.setText(newStr);
            etext = textView.valueEdit.getText();
            int newLen = etext.length();
            if (start2 > newLen) {
                start2 = etext.length();
            }
            Selection.setSelection(etext, start2);
        }
        // A lone quote empties the field. Longer text loses every quote and the caret moves to the
        // end. Text made only of quotes leaves length 0, so no selection is set.
        if(textView.valueEdit.getText().toString().indexOf("'")>-1){
            String t = textView.valueEdit.getText().toString();
            if(t.length()>1){
                textView.valueEdit.setText(t.replace("'", ""));
                etext = textView.valueEdit.getText();
                int postion = textView.valueEdit.getText().length();
                if(postion>0)
                    Selection.setSelection(etext, postion);
            }else{
                textView.valueEdit.setText("");
            }
            // The nested call has checked the text without quotes and passed it on to watcher.
            return;
        }

        //金额格式校验
        if(textView.isInputMoney){
            // The checks only show a warning toast and leave the text as typed. They run only when
            // isValidText accepts the text.
            if(FormatUtil.isValidText(textView.valueEdit.getText().toString())){
                if(textView.isMoneyAllowNegative){
                    String inputStr = textView.valueEdit.getText().toString();
                    // A lone minus sign, after trimming, is not checked, so no warning appears
                    // before digits follow it.
                    if(!"-".equals(inputStr.trim())){
                        if(!FormatUtil.isSignedDecimal4(inputStr)){
                            String warnStr = "请输入正确的"+textView.getLabel()+"，如2.00或2，必须小于10亿（不含）";
                            AndroidUtil.showToast(BaseActivity.baseContext, warnStr, Toast.LENGTH_LONG);
                        }
                    }
                }else{
                    if(!FormatUtil.isDecimal4(textView.valueEdit.getText().toString())){
                        String warnStr = "请输入正确的"+textView.getLabel()+"，如2.00或2，必须小于10亿（不含）";
                        AndroidUtil.showToast(BaseActivity.baseContext, warnStr, Toast.LENGTH_LONG);
                    }
                }
            }
            //截掉超出 MoneyDecimalDigits 的小数位
            if(textView.valueEdit.getText().toString().indexOf(".")>-1){
                String t = textView.valueEdit.getText().toString();
                LogUtil.debug("FormEditText", t);
                // dlen counts the characters after the first point. For "7.123456" with
                // MoneyDecimalDigits 4, dlen is 6 and the text becomes "7.1234".
                int dlen = t.length() - t.indexOf(".") - 1;
                if(dlen>BaseActivity.MoneyDecimalDigits){
                    String nt = t.substring(0, t.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                    textView.valueEdit.setText(nt);
                }
            }
        }

        //含小数点时光标移到末尾
        if(textView.valueEdit.getText().toString().indexOf(".")>-1){
            // The caret moves to the end whenever the text holds a point, for example to 6 for
            // "7.1234".
            int postion = textView.valueEdit.getText().length();
            if(postion>0)
                Selection.setSelection(etext, postion);
        }
        // start, before and count still describe the change as typed, not any decimal cut made
        // above.
        watcher.onTextChanged(s,start,before,count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        watcher.afterTextChanged(s);
    }
}
