/*
 * Click handler for clearing the cache. Unless LoginActivity.login_flag is set, it shows a warning
 * that unsent local data will be lost, and the confirm button runs ClearCacheConfirmListener.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ClearCacheClickListener implements View.OnClickListener {
    final SystemSettingActivity settingActivity;

    ClearCacheClickListener(SystemSettingActivity activity) {
        this.settingActivity = activity;
    }

    public void onClick(View v) {
        if(!LoginActivity.login_flag)
            settingActivity.alert("    当您同步数据存在问题时，可以尝试此操作。" +
                    "清空本地缓存会导致本地尚未上传的数据丢失，请谨慎操作。" +
                    "清空数据缓存后，系统会在联网状态或重新登录后自行同步更新数据。", "确认清空",
                    "确认清空", new ClearCacheConfirmListener(this), false);
        else
        {
            // For the demo account a toast is shown and no dialog opens.
            AndroidUtil.showToast(settingActivity,"当前为演示帐号，不能清空数据", 1);
        }
    }
}
