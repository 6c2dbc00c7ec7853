/*
 * Polls sync progress on message 1. While AppConfig.isDebug is set and BaseActivity.synProgress is
 * below 100, it sends itself another message 1 after 300 ms. Once either condition fails, it
 * closes BaseActivity.synDialog, resets the shared progress and error fields and clears isDebug. A
 * non-empty synError ends the polling at once. Other message codes are ignored.
 */
package com.obbedor.app.core.activity;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.db.DBHelper;

import org.json.JSONObject;

class SyncProgressHandler extends Handler {
    final BaseActivity activity;

    SyncProgressHandler(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                // An error ends the poll straight away. The dialog closes and the shared state
                // resets, but setDbVersionFlag and the download-time save are skipped, and the
                // early return leaves the progress bar as it was.
                if (FormatUtil.isValidText(BaseActivity.synError)) {
                    BaseActivity.synDialog.cancel();
                    BaseActivity.synProgress = 0;
                    BaseActivity.synError = "";
                    AppConfig.isDebug = false;
                    return;
                }

                LogUtil.infoTagged("synDataHandler", AppConfig.isDebug + "  " + BaseActivity.synProgress);
                if (AppConfig.isDebug && BaseActivity.synProgress < 100) {
                    // Example: with isDebug true and synProgress at 40, message 1 is queued again
                    // after 300 ms. At 100, or once isDebug is false, the else branch runs.
                    activity.synDataHandler.sendEmptyMessageDelayed(1, 300);
                } else {
                    AndroidUtil.setDbVersionFlag(true);
                    BaseActivity.synDialog.cancel();
                    BaseActivity.synProgress = 0;
                    BaseActivity.synError = "";

                    // The download time is saved only when no offline records are left. It comes
                    // from the DownLoadTime row of cp_sys_config_m.
                    if(DBHelper.getOffLineDataCount() == 0) {
                        String sql = "select value from cp_sys_config_m where key = 'DownLoadTime'";
                        JSONObject jsonObj = DBHelper.queryJSONObject(sql, null);
                        LogUtil.infoTagged("downloadTime", jsonObj + "");
                        // If the row is missing or has no Value key, saveSysTime is not called and
                        // the saved time stays unchanged.
                        if(jsonObj != null && jsonObj.has("Value")) {
                            AndroidUtil.saveSysTime(jsonObj.getString("Value"));
                        }
                    }

                    AppConfig.isDebug = false;
                }

                // On the finishing round, synProgress has already been reset to 0, so the bar is
                // set to 0.
                BaseActivity.synProgressBar.setProgress(BaseActivity.synProgress);
            }
        } catch (Exception e) {
            // Any exception from the query, the JSON read or the views is printed and swallowed,
            // which leaves any state already reset as it is.
            e.printStackTrace();
        }
    }
}
