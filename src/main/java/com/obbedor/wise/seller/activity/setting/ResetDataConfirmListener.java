/*
 * Confirm handler for the reset dialog. It reaches SettingActivity through the
 * ResetDataClickListener that built it and calls resetDatabase, whichever button fired.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

class ResetDataConfirmListener implements DialogInterface.OnClickListener {
    final ResetDataClickListener resetDataListener;

    ResetDataConfirmListener(ResetDataClickListener listener) {
        this.resetDataListener = listener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        resetDataListener.settingActivity.resetDatabase();
    }
}
