/*
 * Turns a View click callback into a call on the activity supplied at construction.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to ManageQuickMenuActivity.onHeadClick.
 */
class HeadClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor, so every click reaches this same activity instance.
     */
    final ManageQuickMenuActivity activity;

    HeadClickListener(ManageQuickMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onHeadClick(v);
    }
}
