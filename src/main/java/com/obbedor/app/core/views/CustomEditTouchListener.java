/*
 * Touch listener that drops focus from the CustomEditText if it has it, and returns false so the
 * touch still goes on to the view's normal handling.
 */
package com.obbedor.app.core.views;

import android.view.MotionEvent;
import android.view.View;

//文本框的触碰监听类
class CustomEditTouchListener implements View.OnTouchListener{
	CustomEditText customEditText;
	CustomEditTouchListener(CustomEditText customEditText){
		this.customEditText=customEditText;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(customEditText.isFocused()){
			customEditText.clearFocus();
		}
		return false;
	}
}
