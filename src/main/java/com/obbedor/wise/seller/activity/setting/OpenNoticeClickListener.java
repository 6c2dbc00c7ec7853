/*
 * Click handler that opens FirstNoticeActivity from SettingActivity with an explicit intent. The
 * intent carries no extras, so the notice screen receives no data from this click.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.wise.seller.activity.main.FirstNoticeActivity;

class OpenNoticeClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    OpenNoticeClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(View v) {
        Intent it = new Intent();
        it.setClass(settingActivity,FirstNoticeActivity.class);

        settingActivity.startActivity(it);
    }
}
