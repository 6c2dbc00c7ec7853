/*
 * Forwards each click, with its view, to the ConfigActivity supplied at construction; the listener
 * stores nothing else and does no checks.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.view.View;

/**
 * Hands the click to ConfigActivity.onAccountPeriodClick.
 */
class AccountPeriodClickListener implements View.OnClickListener {
    final ConfigActivity activity;

    AccountPeriodClickListener(ConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAccountPeriodClick(v);
    }
}
