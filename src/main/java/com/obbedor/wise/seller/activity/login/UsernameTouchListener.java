/*
 * Touch handler for the phone number field: it makes the field focusable by touch and, on
 * ACTION_UP, asks the login activity to scroll to the inputs. Returning false lets the field
 * handle the touch normally.
 */
package com.obbedor.wise.seller.activity.login;

import android.view.MotionEvent;
import android.view.View;

class UsernameTouchListener implements View.OnTouchListener {
    final LoginActivity activity;

    UsernameTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.et_PhoneNumber.setFocusableInTouchMode(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.scrollToInput();
        }
        return false;
    }
}
