/*
 * Uploads offline data in the background when sync is enabled, using shared static flags to keep
 * uploads from overlapping. An upload runs when offline data is pending, no upload is in progress
 * and the current database exists, or when SynchronyUtil allows a full download, and it goes
 * through UpdateDBActivity.UploadTask. Both the upload path and the skip path clear the
 * in-progress, real-time-sync and login-sync flags before returning.
 */
package com.obbedor.app.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.setting.UpdateDBActivity;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;

// 上传数据到服务器task  用到的IntentService
public class UpDateDataIntentService extends IntentService {
    public UpDateDataIntentService() {
        super("UpDateDataIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if(SynchronyUtil.isOpenSync(BaseActivity.baseAct))
            {
                LogUtil.i("onHandleIntent start "+DBHelper.hasOffLineData+" "+APPConstants.isUpLoadingOffLineData);

                if (   ((DBHelper.hasOffLineData
                        && !APPConstants.isUpLoadingOffLineData
                        && AndroidUtil.getNowVersionDBIsExist())
                        || (SynchronyUtil.getInstance().isCanDownloadAll())
                ))
                {
                    try
                    {
                        LogUtil.i("onHandleIntent run");
                        // hasOffLineData is cleared before uploading, so a later trigger uploads
                        // again only if the flag is set anew or a full download is allowed.
                        DBHelper.hasOffLineData = false;

                        // Checked again because the full-download condition can enter this block
                        // while an upload is marked in progress; then nothing runs, yet the
                        // finally block still clears the flag.
                        if (!APPConstants.isUpLoadingOffLineData)
                        {
                            // Set before UploadTask so that a trigger arriving during the upload
                            // sees it as in progress.
                            APPConstants.isUpLoadingOffLineData = true;
                            UpdateDBActivity.UploadTask();
                            LogUtil.i("onHandleIntent end");
                        }

                    }
                    catch (Exception e)
                    {
                        LogUtil.i("onHandleIntent Exception");
                        APPConstants.isUpLoadingOffLineData = false;
                        APPConstants.isRealTimeSycData = false;
                        LoginActivity.isLoginSyc = false;
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Runs whether UploadTask returned or threw and resets all three flags, so
                        // the values set in the catch above are the same values left behind.
                        LogUtil.i("onHandleIntent finally");
                        LoginActivity.isLoginSyc = false;
                        APPConstants.isUpLoadingOffLineData = false;
                        APPConstants.isRealTimeSycData = false;
                    }
                }
                else
                {
                    // Nothing is uploaded, but the flags are still cleared so that a stale
                    // in-progress marker cannot block later runs.
                    LoginActivity.isLoginSyc = false;
                    APPConstants.isUpLoadingOffLineData = false;
                    APPConstants.isRealTimeSycData = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
