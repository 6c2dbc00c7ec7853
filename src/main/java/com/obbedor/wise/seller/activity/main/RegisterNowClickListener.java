/*
 * Forwards a dialog button press, with the dialog and the pressed button index, to the custom main
 * screen's onRegisterNowClick; the listener holds only that screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

/**
 * Hands the click to CustomMainActivity.onRegisterNowClick.
 */
class RegisterNowClickListener implements DialogInterface.OnClickListener {
    final CustomMainActivity activity;

    RegisterNowClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRegisterNowClick(dialog, which);
    }
}
