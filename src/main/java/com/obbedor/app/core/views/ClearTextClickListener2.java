/*
 * Click listener that clears all text in the wrapped CustomEditText whenever the view it is
 * attached to is clicked.
 */
package com.obbedor.app.core.views;

import android.view.View;

//点击后清空文本框
class ClearTextClickListener2 implements View.OnClickListener{
	CustomEditText customEditText;
	ClearTextClickListener2(CustomEditText customEditText){
		this.customEditText=customEditText;
	}
	@Override
	public void onClick(View v) {
		customEditText.setText("");
	}
}
