/*
 * Keeps the bar code field of a BarCodeItemView to at most 50 characters. After a change that
 * leaves it longer, it shows a centred toast, keeps the first 50 characters and puts the cursor
 * back where it was, or at the new end if the old spot is now past the end.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

class BarCodeLengthWatcher implements TextWatcher {

	final BarCodeItemView barCodeItem;
	final Context context;

	BarCodeLengthWatcher(BarCodeItemView barCodeItem, Context context) {
		this.barCodeItem = barCodeItem;
		this.context = context;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = barCodeItem.barCodeText.getText();
		int len = barCodeItem.barCodeText.getText().length();
		// The setText below fires onTextChanged again, but that call sees length 50 and does
		// nothing. Example: pasting 60 characters with the cursor at 60 leaves 50 characters and
		// the cursor at 50.
		if (len > 50) {
			Toast toast = Toast.makeText(context, "你输入的字数已经超过了限制！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// The selection end is read before setText, because setText replaces the text together
			// with its selection.
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, 50);
			barCodeItem.barCodeText.setText(newStr);
			editable = barCodeItem.barCodeText.getText();

			// 新字符串的长度
			int newLen = editable.length();
			// 旧光标位置超过字符串长度
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
