/*
 * Forwards a role change click, with the clicked view, to the fragment-based main screen; this is
 * the MainWithFragmentsActivity counterpart of ChangeRoleClickListener.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to MainWithFragmentsActivity.onChangeRoleClick.
 */
class ChangeRoleClickListener2 implements View.OnClickListener {
    final MainWithFragmentsActivity activity;

    ChangeRoleClickListener2(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onChangeRoleClick(v);
    }
}
