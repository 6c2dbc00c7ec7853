/*
 * Clears the FormEditText's text on each click, then either takes focus away from it or gives
 * focus to its inner valueEdit, as clearFlag chose at construction.
 */
package com.obbedor.app.core.views;

import android.view.View;

class EditClearClickHandler implements View.OnClickListener {
    final FormEditText formEditText;
    final Boolean clearFlag; //是否让出焦点

    EditClearClickHandler(FormEditText formEditText, Boolean clearFlag) {
        this.formEditText = formEditText;
        this.clearFlag = clearFlag;
    }

    @Override
    public void onClick(View v) {
        formEditText.setText("");

        if(clearFlag){
            formEditText.clearFocus();
        }else {
            formEditText.valueEdit.requestFocus();
        }
    }
}
