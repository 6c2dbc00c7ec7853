/*
 * Forwards a role change click, with the view that was clicked, to the custom main screen that was
 * passed in at construction.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onChangeRoleClick.
 */
class ChangeRoleClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    ChangeRoleClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onChangeRoleClick(v);
    }
}
