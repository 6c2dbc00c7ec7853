/*
 * Forwards every click on the view it is set on to showDatePick of the FromDataPicker given at
 * construction.
 */
package com.obbedor.app.core.views;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final FromDataPicker textView;

    DatePickerClickListener(FromDataPicker textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        textView.showDatePick();
    }
}
