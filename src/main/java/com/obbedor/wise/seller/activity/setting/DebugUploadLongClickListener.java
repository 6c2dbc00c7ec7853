/*
 * Long-press handler on the settings screen that opens UploadAllFileToOssForDebugActivity.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

class DebugUploadLongClickListener implements View.OnLongClickListener {
    final SettingActivity settingActivity;

    DebugUploadLongClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public boolean onLongClick(View v) {
        Intent intent = new Intent(settingActivity, UploadAllFileToOssForDebugActivity.class);
        settingActivity.startActivity(intent);
        // Returning false marks the long click as not consumed, so the view may still go on to
        // deliver a normal click.
        return false;
    }
}
