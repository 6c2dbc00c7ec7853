/*
 * Click listener bound to one SNFormEditText fixed at construction; each click passes that field
 * and the clicked view to the add screen's toggleRemarkSecond.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import com.obbedor.app.core.views.SNFormEditText;

/**
 * Hands the click to SNAddActivity.toggleRemarkSecond.
 */
class SnRemarkToggleListener3 implements View.OnClickListener {
    final SNAddActivity activity;
    final SNFormEditText sn;

    SnRemarkToggleListener3(SNAddActivity activity, SNFormEditText sn) {
        this.activity = activity;
        this.sn = sn;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRemarkSecond(sn, v);
    }
}
