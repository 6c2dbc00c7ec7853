/*
 * Click handler that starts a manual data sync from UpdateDBActivity. It first launches a
 * connection check, then either shows a toast, or marks offline data as pending, resets the shared
 * sync progress, starts UpDateDataIntentService and shows the sync dialog.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.service.UpDateDataIntentService;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;

class UpdateDbSyncListener implements View.OnClickListener {
    final UpdateDBActivity activity;

    UpdateDbSyncListener(UpdateDBActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        new ConnectionChecker().execute("");

        // A sync starts only when the app is online and this is not a debug build.
        // Otherwise only a toast appears.
        if (!JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(activity, "当前无法连接到服务器，请检查您的网络是否正常！", 1);
        } else if (AppConfig.isDebug) {
            AndroidUtil.showToast(activity, "后台正在同步，如有问题，请稍侯再试...", 1);
        } else {
            // The pending-data flag and the progress reset happen before the service starts. This
            // way a value left over from an earlier sync is not carried into this one.
            DBHelper.hasOffLineData = true;
            BaseActivity.synProgress = 0;
            Intent it = new Intent(activity, UpDateDataIntentService.class);
            activity.startService(it);
            activity.showSynDataDialog();
        }
    }
}
