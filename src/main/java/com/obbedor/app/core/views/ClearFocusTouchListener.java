/*
 * Touch listener that takes focus away from a SearchFormEditText on any touch. It returns false so
 * the touch still reaches the view's normal handling.
 */
package com.obbedor.app.core.views;

import android.view.MotionEvent;
import android.view.View;

class ClearFocusTouchListener implements View.OnTouchListener {
    final SearchFormEditText editText;

    ClearFocusTouchListener(SearchFormEditText searchformedittext) {
        this.editText = searchformedittext;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        if(editText.isFocused())
            editText.clearFocus();
        return false;
    }
}
