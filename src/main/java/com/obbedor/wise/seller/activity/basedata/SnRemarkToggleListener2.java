/*
 * Click listener bound to one SNFormEditText fixed at construction; each click passes that field
 * and the clicked view to the add screen's toggleRemarkRow.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import com.obbedor.app.core.views.SNFormEditText;

/**
 * Hands the click to SNAddActivity.toggleRemarkRow.
 */
class SnRemarkToggleListener2 implements View.OnClickListener {
    final SNAddActivity activity;
    final SNFormEditText sn;

    SnRemarkToggleListener2(SNAddActivity activity, SNFormEditText sn) {
        this.activity = activity;
        this.sn = sn;
    }

    @Override
    public void onClick(View v) {
        activity.toggleRemarkRow(sn, v);
    }
}
