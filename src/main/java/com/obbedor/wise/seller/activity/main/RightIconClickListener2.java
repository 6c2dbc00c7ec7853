/*
 * Routes clicks on the bound view to CustomMainActivity, passing the view through unchanged; the
 * target activity is set once in the constructor.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onPrecautionClick.
 */
class RightIconClickListener2 implements View.OnClickListener {
    final CustomMainActivity activity;

    RightIconClickListener2(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onPrecautionClick(v);
    }
}
