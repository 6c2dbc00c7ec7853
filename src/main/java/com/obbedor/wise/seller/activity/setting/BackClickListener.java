/*
 * Forwards each click, with its view, to the UpdateDBActivity captured at construction; no other
 * work is done by this listener.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to UpdateDBActivity.onBackClick.
 */
class BackClickListener implements View.OnClickListener {
    final UpdateDBActivity activity;

    BackClickListener(UpdateDBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
