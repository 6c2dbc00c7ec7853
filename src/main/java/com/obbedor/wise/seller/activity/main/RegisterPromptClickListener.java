/*
 * Bridges a dialog button to the main activity. The activity given to the constructor is kept, and
 * it receives the dialog and the pressed button index unchanged on every press.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

/**
 * Hands the click to MainWithFragmentsActivity.onRegisterNowClick.
 */
class RegisterPromptClickListener implements DialogInterface.OnClickListener {
    final MainWithFragmentsActivity activity;

    RegisterPromptClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRegisterNowClick(dialog, which);
    }
}
