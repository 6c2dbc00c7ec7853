/*
 * Flips the continue-payment screen's flag for remembering the overdue warning on each tap.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ToggleClickListener2 implements android.view.View.OnClickListener {
    final ContinuePayActivity activity;

    ToggleClickListener2(ContinuePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Two taps return the flag to its original value.
        activity.rememberOverdueWarning = !activity.rememberOverdueWarning;
    }
}
