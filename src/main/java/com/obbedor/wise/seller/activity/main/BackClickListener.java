/*
 * A click here calls onCancelClick on the quick-menu management screen held since construction,
 * and passes on the clicked view.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to ManageQuickMenuActivity.onCancelClick.
 */
class BackClickListener implements View.OnClickListener {
    final ManageQuickMenuActivity activity;

    BackClickListener(ManageQuickMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCancelClick(v);
    }
}
