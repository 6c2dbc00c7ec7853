/*
 * Click handler that flips a setting. It reads SettingActivity.stateFlag and sends the opposite
 * value as "0" or "1", together with the contact id, to SaveSysConfig. A JSONException is printed
 * rather than thrown.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.config.LoginSession;

import org.json.JSONException;

class ToggleOptionOneListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    ToggleOptionOneListener(SettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(View v) {
        int result;
        // Only 1 maps to "0"; any other value, such as 0 or 2, saves "1".
        if(1 == settingActivity.stateFlag)
            result = 0;
        else
            result = 1;

        try {
            settingActivity.sysConfigBusiness.SaveSysConfig(LoginSession.getInstance().getContactId(),result + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
