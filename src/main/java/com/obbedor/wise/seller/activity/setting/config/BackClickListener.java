/*
 * Sends every click and its view to the ConfigActivity held since construction; the listener adds
 * no handling of its own.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;

/**
 * Hands the click to ConfigActivity.onBackClicked.
 */
class BackClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    BackClickListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClicked(v);
    }
}
