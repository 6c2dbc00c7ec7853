/*
 * Handler that receives upload progress for the debug upload screen and rebuilds its file list
 * text. Each message carries a "LocalFilePath" string and a "progress" int, which are stored in
 * activity.progressMap. The handler then walks activity.fileNames, looks each one up under
 * DBHelper.PATH plus its name, and writes one line per file.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.R;

import java.util.List;

class UploadProgressHandler extends Handler {
    final UploadAllFileToOssForDebugActivity activity;

    UploadProgressHandler(UploadAllFileToOssForDebugActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String filePath = msg.getData().getString("LocalFilePath");
        int uploadProgress = msg.getData().getInt("progress");
        activity.progressMap.put(filePath, uploadProgress);
        LogUtil.debug("MyHandler", filePath + "  " + uploadProgress);
        // The text is rebuilt from empty on every message, so each line shows the latest value
        // stored for that file.
        String txtInfo = "";
        if (CommonUtil.isCollectionNotEmpty(activity.fileNames)) {
            for (String fileName : (List<String>) activity.fileNames) {
                // A file with no stored entry shows 0. For example, names a.db and b.db with only
                // a.db stored at 40 give lines for a.db at 40% and b.db at 0%.
                int progress = 0;
                String key = DBHelper.PATH + fileName;
                if (activity.progressMap.containsKey(key)) {
                    progress = (Integer) activity.progressMap.get(key);
                }

                txtInfo += fileName + " 已上传" + progress + "%" + "\n";
            }
        }

        TextView txtFileNames = (TextView) activity.findViewById(R.id.txtFileNames);
        txtFileNames.setText(txtInfo);
    }
}
