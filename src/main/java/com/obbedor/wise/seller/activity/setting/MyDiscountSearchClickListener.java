/*
 * Routes clicks on the bound view, view included, to the MyDiscount instance given to the
 * constructor, with no logic here.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to MyDiscount.onSearchClick.
 */
class MyDiscountSearchClickListener implements View.OnClickListener {
    final MyDiscount activity;

    MyDiscountSearchClickListener(MyDiscount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSearchClick(v);
    }
}
