/*
 * On any touch, either clears focus from the FormEditText or gives focus to its valueEdit,
 * depending on clearFlag, and returns false so the touch is not consumed.
 */
package com.obbedor.app.core.views;

import android.view.MotionEvent;
import android.view.View;

class EditTouchHandler implements View.OnTouchListener {

    final FormEditText formEditText;
    final Boolean clearFlag; //是否让出焦点

    EditTouchHandler(FormEditText formEditText, Boolean clearFlag) {
        this.formEditText = formEditText;
        this.clearFlag = clearFlag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //让出焦点，否则焦点留在输入框
        if(clearFlag){
            formEditText.clearFocus();
        }else {
            formEditText.valueEdit.requestFocus();
        }

        return false;
    }


}
