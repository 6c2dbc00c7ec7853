/*
 * Delegates each click to the MyDiscount instance held since construction; any toggled state lives
 * in that activity, not in this listener.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to MyDiscount.onShowUsedToggle.
 */
class MyDiscountShowUsedToggleListener implements View.OnClickListener {
    final MyDiscount activity;

    MyDiscountShowUsedToggleListener(MyDiscount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onShowUsedToggle(v);
    }
}
