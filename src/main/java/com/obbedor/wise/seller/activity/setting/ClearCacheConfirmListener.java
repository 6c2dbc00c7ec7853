/*
 * Dialog confirm handler that reaches SystemSettingActivity through the ClearCacheClickListener
 * that created it and calls clearLocalCache; which button fired is ignored.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheClickListener clearCacheListener;

    ClearCacheConfirmListener(ClearCacheClickListener listener) {
        this.clearCacheListener = listener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        clearCacheListener.settingActivity.clearLocalCache();
    }
}
