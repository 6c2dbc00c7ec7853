/*
 * Passes every click, with its view, to the UpdateDBActivity captured when the listener was built;
 * nothing else happens here.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to UpdateDBActivity.onSynClick.
 */
class SynClickListener implements View.OnClickListener {
    final UpdateDBActivity activity;

    SynClickListener(UpdateDBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSynClick(v);
    }
}
