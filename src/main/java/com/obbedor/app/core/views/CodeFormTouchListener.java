/*
 * Touch listener that drops focus from the CodeFormEditText if it has it, and returns false so the
 * touch still goes on to the view's normal handling.
 */
package com.obbedor.app.core.views;

import android.view.MotionEvent;
import android.view.View;

//触碰时若已获得焦点则清除焦点
class CodeFormTouchListener implements View.OnTouchListener{
	CodeFormEditText codeFormEditText;

	CodeFormTouchListener(CodeFormEditText codeFormEditText){
		this.codeFormEditText=codeFormEditText;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(codeFormEditText.isFocused()){
			codeFormEditText.clearFocus();
		}
		return false;
	}
}
