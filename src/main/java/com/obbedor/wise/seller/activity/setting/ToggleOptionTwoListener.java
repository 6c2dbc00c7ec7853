/*
 * Click handler that flips the second setting. It reads SettingActivity.snStateFlag and sends the
 * opposite value as "0" or "1", together with the contact id, to SaveSysConfigSn. A JSONException
 * is printed rather than thrown.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.config.LoginSession;

import org.json.JSONException;

class ToggleOptionTwoListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    ToggleOptionTwoListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(View view) {
        int result;
        // Only 1 maps to "0"; any other value, such as 0 or 2, saves "1".
        if(1 == settingActivity.snStateFlag)
            result = 0;
        else
            result = 1;

        try {
            settingActivity.sysConfigBusiness.SaveSysConfigSn(LoginSession.getInstance().getContactId(),result + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
