/*
 * Forwards a view click to the custom main screen so that it can toggle its sliding menu; the
 * listener stores only that screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onSlidingMenuToggle.
 */
class FirstClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    FirstClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSlidingMenuToggle(v);
    }
}
