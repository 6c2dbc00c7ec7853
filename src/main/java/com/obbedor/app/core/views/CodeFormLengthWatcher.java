/*
 * Enforces a character limit on the inner valueEdit of a CodeFormEditText while the user types. On
 * each change, if the field is enabled and focused and checkLength rejects the text, it shows a
 * centred toast, cuts the text back to maxLength characters and puts the cursor back, clamped to
 * the new length.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

//字数监听文本的长度
class CodeFormLengthWatcher implements
		TextWatcher {
	CodeFormEditText codeFormEditText;
	int maxLength;
	Context context;

	CodeFormLengthWatcher(CodeFormEditText codeFormEditText, int maxLength,
			Context context) {
		this.codeFormEditText = codeFormEditText;
		this.maxLength = maxLength;
		this.context = context;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only editing in an enabled, focused field is checked, so text set while the field is
		// disabled or unfocused passes through untouched.
		if (codeFormEditText.valueEdit.isEnabled() && codeFormEditText.valueEdit.isFocused()) {
			Editable editable = codeFormEditText.valueEdit.getText();
			String text = String.valueOf(codeFormEditText.valueEdit.getText());
			if (!codeFormEditText.checkLength(text, maxLength)) {
				Toast toast = Toast
						.makeText(context, "你输入的字数已经超过了限制！",
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The cursor is read before setText so it can be restored afterwards.
				int selEndIndex = Selection
						.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0,
						maxLength);
				// setText fires this watcher again, this time with the shortened text.
				codeFormEditText.valueEdit.setText(newStr);
				Editable newCharSequence = codeFormEditText.valueEdit
						.getText();
				// 新字符串的长度
				int newLen = newCharSequence.length();

				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = newLen;
				}
				Selection.setSelection(newCharSequence,
						selEndIndex);
			}
		}
	}

	//beforeTextChanged
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}


	//afterTextChanged
	@Override
	public void afterTextChanged(Editable s) {

	}
}
