/*
 * Click handler on the debug upload screen that sends the log files under LogConfig.logFilePath
 * matched by "log" to OSS. It shows the file list view and stores the names found in
 * activity.fileNames. It then builds an OssService from the app's OSS server string, endpoint and
 * bucket, and queues one asynchronous upload per file, passing logUploadHandler. If no files are
 * found it shows a no-files text instead.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogConfig;
import com.obbedor.app.core.oss.OSSUtil;
import com.obbedor.app.core.oss.OssService;
import com.obbedor.wise.seller.R;

import java.util.List;

class UploadLogFilesListener implements View.OnClickListener {
    final UploadAllFileToOssForDebugActivity activity;

    UploadLogFilesListener(UploadAllFileToOssForDebugActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showFileList();
        // fileNames is replaced before any upload is queued, so code that reads it while progress
        // arrives sees this run's list.
        activity.fileNames = FileUtil.GetFileNamesForLog(LogConfig.logFilePath, "log");
        //初始化OSSClient
        OssService ossUploader = new OSSUtil().initOSS(BaseActivity.baseContext.getResources().getString(R.string.http_oss_server) + "/OSS/oss_server",
                BaseActivity.baseContext, AppConfig.endpoint, AppConfig.bucket);

        if (CommonUtil.isCollectionNotEmpty(activity.fileNames)) {
            for (String fileName : (List<String>) activity.fileNames) {
                //调用OSS文件上传的方法
                String localFilePath = LogConfig.logFilePath + fileName;
                // The remote key is ossPathPrefix plus the name, and the local path is logFilePath
                // plus the name, joined by plain concatenation. For example, "a.log" under "/l/"
                // gives "/l/a.log".
                ossUploader.asyncPutImage(activity.ossPathPrefix + fileName, localFilePath, activity.logUploadHandler);
            }
        } else {
            TextView txtFileNames = (TextView) activity.findViewById(R.id.txtFileNames);
            txtFileNames.setText("没有发现文件");
        }
    }
}
