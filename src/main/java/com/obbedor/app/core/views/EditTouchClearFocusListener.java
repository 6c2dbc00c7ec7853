/*
 * On any touch, takes focus away from the FormEditCanRunText if it has it, and returns false so
 * the touch is not consumed.
 */
package com.obbedor.app.core.views;

import android.view.MotionEvent;
import android.view.View;

class EditTouchClearFocusListener implements View.OnTouchListener {
    final FormEditCanRunText textView;

    EditTouchClearFocusListener(FormEditCanRunText textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(textView.isFocused()){
            textView.clearFocus();//让出焦点
        }
        return false;
    }
}
