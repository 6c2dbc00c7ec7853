/*
 * Watches the inner valueEdit of a CustomEditText. On every change it first updates the clear
 * button from the current text. Then, only while the field is enabled and focused, it trims text
 * longer than maxLength with a toast and, when allowSpaces is false, removes spaces with a toast.
 * Both corrections call setText, which fires this watcher again with the corrected text.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;

//文本框的监听类
class CustomEditTextWatcher implements TextWatcher{
	CustomEditText customEditText;
	int maxLength;
	Context context;
	Boolean allowSpaces;
	CustomEditTextWatcher(CustomEditText customEditText,int maxLength,Context context,Boolean allowSpaces){
		this.customEditText=customEditText;
		this.maxLength=maxLength;
		this.context=context;
		this.allowSpaces=allowSpaces;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs before the enabled and focused check, so the clear button also follows text
		// set from code.
		customEditText.setBtnClear(String.valueOf(customEditText.valueEdit.getText()));
		if(customEditText.valueEdit.isEnabled() && customEditText.valueEdit.isFocused()){
			Editable editable = customEditText.valueEdit.getText();
			String text = String.valueOf(customEditText.valueEdit.getText());
			if (!customEditText.checkLength(text, maxLength)){
				
				Toast toast = Toast
						.makeText(context, "你输入的字数已经超过了限制！",
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				int selEndIndex = Selection
						.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0,
						maxLength);
				customEditText.valueEdit.setText(newStr);
				// Re-read after setText so that the space check below works on the trimmed text.
				editable = customEditText.valueEdit.getText();
				// 新字符串的长度
				int newLen = editable.length();

				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
			} 
			// When the length rule has fired, editable here already holds the trimmed text.
			if (allowSpaces == false && editable.toString().contains(" ")) { // 判断是否包含空格
				// The cursor goes to where the first space was. Example: typing "ab c" gives index
				// 2, the text becomes "abc", and the cursor sits between b and c.
				int index=editable.toString().indexOf(" ");
				AndroidUtil.showToast(customEditText.context, "请输入非空字符", 0);
				// replace removes every space in the text, not only the one just typed.
				customEditText.valueEdit.setText(customEditText.valueEdit.getText().toString().replace(" ", ""));
				customEditText.valueEdit.setSelection(index);
			} 
		}
	}		

	@Override
	public void afterTextChanged(Editable s) {

	}
}
