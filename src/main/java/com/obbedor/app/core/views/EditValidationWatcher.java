/*
 * Keeps a FormEditText's valueEdit within its input rules on every text change. The clear button
 * is refreshed first. Then, only while valueEdit is enabled and focused, the text is cut to
 * textView.maxLength and single quotes are stripped. Money fields are then checked with FormatUtil
 * and have their decimals cut to BaseActivity.MoneyDecimalDigits. Each correction is written back
 * through setText, and the last step puts the caret at the end whenever the text contains a
 * decimal point.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;

class EditValidationWatcher implements TextWatcher {
    final FormEditText textView;
    final Context context;

    EditValidationWatcher(FormEditText textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textView.setBtnClear(String.valueOf(textView.valueEdit.getText()));

        //只有当前控件以是焦点（不被disable）才响应输入事件
        if(textView.valueEdit.isEnabled() && textView.valueEdit.isFocused()){
            Editable etext = textView.valueEdit.getText();
            if (!textView.checkLength(String.valueOf(textView.valueEdit.getText()), textView.maxLength)) {

                AndroidUtil.showToast(context,  "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);

                // The caret end is read before setText, then clamped to the cut length. With
                // maxLength 8 and the caret at 10 in a 10-character text, it ends at 8.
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
            // A lone quote empties the field. Longer text loses every quote and the caret goes to
            // its end. Text made only of quotes leaves length 0, so no selection is set.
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
            }

            //金额格式校验
            if(textView.isInputMoney){
                // The sign and format checks only warn and never change the text. They run only
                // when isValidText accepts the text, but the decimal cut below runs either way.
                if(FormatUtil.isValidText(textView.valueEdit.getText().toString())){
                    if(textView.isMoneyAllowNegative){
                        String inputStr = textView.valueEdit.getText().toString();
                        // A lone minus sign, after trimming, skips the signed check, so no warning
                        // shows before any digits follow it.
                        if(!"-".equals(inputStr.trim())){
                            if(!FormatUtil.isSignedDecimal4(inputStr)){
                                String warnStr = "请输入正确的"+textView.getLabel()+"，如2.00或2，必须小于10亿（不含）";
                                AndroidUtil.showToast(BaseActivity.baseContext, warnStr, Toast.LENGTH_LONG);
                            }
                        }
                    }else{
                        // Without isMoneyAllowNegative, the text must pass isDecimal4, and the
                        // same warning is shown on failure.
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
                    // dlen counts the characters after the first point. For "12.34567" with
                    // MoneyDecimalDigits 2, dlen is 5 and nt becomes "12.34".
                    int dlen = t.length() - t.indexOf(".") - 1;
                    if(dlen>BaseActivity.MoneyDecimalDigits){
                        String nt = t.substring(0, t.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                        textView.valueEdit.setText(nt);
                    }
                }
            }

            //含小数点时光标移到末尾
            if(textView.valueEdit.getText().toString().indexOf(".")>-1){
                // postion is the full text length, so the caret lands after the last character,
                // for example at 5 for "12.34".
                int postion = textView.valueEdit.getText().length();
                if(postion>0)
                    Selection.setSelection(etext, postion);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
