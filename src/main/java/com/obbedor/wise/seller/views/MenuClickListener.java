/*
 * A click listener that pairs one bottom-bar view with one button callback, so each button can
 * carry its own callback.
 */
package com.obbedor.wise.seller.views;

import android.view.View;

/**
 * Hands the click to MainBottomBarWithFragmentsView.handleButtonClick.
 */
class MenuClickListener implements View.OnClickListener {
    final MainBottomBarWithFragmentsView activity;
    /**
     * Passed through unchanged on every click; this listener never calls it itself.
     */
    final MainBottomBarWithFragmentsView.OnBottomButtonClickInterface onButtonClick;

    MenuClickListener(MainBottomBarWithFragmentsView activity, MainBottomBarWithFragmentsView.OnBottomButtonClickInterface onButtonClick) {
        this.activity = activity;
        this.onButtonClick = onButtonClick;
    }

    @Override
    public void onClick(View v) {
        activity.handleButtonClick(onButtonClick, v);
    }
}
