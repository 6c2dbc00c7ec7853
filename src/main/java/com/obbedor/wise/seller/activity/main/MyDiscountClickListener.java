/*
 * Opens the MyDiscount screen through an explicit intent started from the held main activity, with
 * no gating and no extras.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.setting.MyDiscount;

class MyDiscountClickListener implements View.OnClickListener {
    final MainActivity activity;

    MyDiscountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        it.setClass(activity, MyDiscount.class);
        activity.startActivity(it);
    }
}
