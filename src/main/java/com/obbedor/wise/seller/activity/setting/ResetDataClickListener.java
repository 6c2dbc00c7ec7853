/*
 * Click handler that asks for confirmation before a data reset and warns the user to sync offline
 * data first. The reset button leads to SettingActivity.resetDatabase; the cancel button does
 * nothing.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class ResetDataClickListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    ResetDataClickListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(View v) {
        settingActivity.confirm("数据重置之前请先手动同步数据(避免离线数据丢失)，数据重置不会影响您在云端的数据，" +
                        "重置后需要登陆重新同步数据。确认重置数据？", "重置", "取消",
                new ResetDataConfirmListener(this), new ResetDataCancelListener(this));
    }
}
