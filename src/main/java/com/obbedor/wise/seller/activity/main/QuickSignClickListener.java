/*
 * Forwards a quick sign click, with the view that was clicked, to the custom main screen held
 * since construction.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onQuickSignClick.
 */
class QuickSignClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    QuickSignClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onQuickSignClick(v);
    }
}
