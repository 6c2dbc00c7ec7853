/*
 * Forwards each click and its view to the MyDiscount activity set at construction; the listener
 * itself does nothing else.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to MyDiscount.onBackClick.
 */
class MyDiscountBackClickListener implements View.OnClickListener {
    final MyDiscount activity;

    MyDiscountBackClickListener(MyDiscount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
