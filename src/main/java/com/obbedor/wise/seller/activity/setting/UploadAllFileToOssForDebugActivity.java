/*
 * Uploads the app's local database files or log files to OSS for debugging and shows the upload
 * progress of each file. onCreate builds the remote prefix debug/<date string>/<sob id>/ and two
 * handlers on the main thread. onUploadDbClick and onUploadLogClick each list their files, replace
 * the shared fileNames, and start one asynchronous put per file with the matching handler. Each
 * progress message is stored in progressMap, keyed by full local path, and the handler then
 * redraws the whole list from fileNames and that map.
 */
package com.obbedor.wise.seller.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.Log4jConfigure;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.oss.OSSUtil;
import com.obbedor.app.core.oss.OssService;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传所有的本地数据文件到oss做调试用
 */
public class UploadAllFileToOssForDebugActivity extends BaseActivity {

    /**
     * Both handlers are created in onCreate on the main thread's looper, so handleMessage can
     * update views directly.
     */
    Handler logUploadHandler,dbUploadHandler;
    /**
     * Bare file names of the latest batch, with no directory; null until an upload starts, and
     * replaced by each upload entry point.
     */
    List<String> fileNames = null;
    /**
     * Latest percentage for each local file path. Both handlers share it and the shown code never
     * clears it, so entries from an earlier batch stay.
     */
    Map<String,Integer> progressMap = new HashMap<>();

    String ossPathPrefix = "debug/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_all_file_to_oss_for_debug);
        TitleBarView titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("上传本地数据包");
        titleBar.setBtnLeftOnClickListener(new FinishClickListener(this));

        // The log upload button is shown only when the user's write-log flag is set or
        // LogUtil.isReal() is false.
        if(UserLoginInfo.getInstances().getIsWriteLog() || !LogUtil.isReal()){
            findViewById(R.id.btnSyn_Log).setVisibility(View.VISIBLE);
        }

        // Appended once per activity instance, so every file of both batches lands under the same
        // prefix followed by its own name.
        ossPathPrefix += DateUtil.parseLongToDateStr(System.currentTimeMillis())+"/";
        ossPathPrefix += UserLoginInfo.getInstances().getSobId()+"/";
        findViewById(R.id.btnSyn).setOnClickListener(new UploadDbClickListener(this));
        findViewById(R.id.btnSyn_Log).setOnClickListener(new UploadLogClickListener(this));

        // Rebuilds the whole list text on every message. For fileNames [a.db, b.db], after a
        // message with progress 40 for DBHelper.PATH + a.db, it shows "a.db 已上传40%" and "b.db
        // 已上传0%".
        dbUploadHandler =  new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String filePath = msg.getData().getString("LocalFilePath");

                int currentProgress = msg.getData().getInt("progress");
                progressMap.put(filePath, currentProgress);
                LogUtil.d("MyHandler", filePath +"  "+currentProgress);
                String fileNamesStr =  "";
                if(CommonUtil.isCollectionNotEmpty(fileNames)){
                    for (String fileName : fileNames){
                        // This must rebuild the exact path string passed to asyncPutImage, or the
                        // lookup misses and the file stays at 0.
                        String tmpDbPath = DBHelper.PATH + fileName;
                        int progress = 0;
                        if(progressMap.containsKey(tmpDbPath))
                            progress = progressMap.get(tmpDbPath);
                        fileNamesStr += fileName+" 已上传"+progress+"%\n";
                    }
                }

                TextView txtFileNames = findViewById(R.id.txtFileNames);
                txtFileNames.setText(fileNamesStr);
            }
        };

        logUploadHandler =  new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String filePath = msg.getData().getString("LocalFilePath");

                int currentProgress = msg.getData().getInt("progress");
                progressMap.put(filePath, currentProgress);
                LogUtil.d("MyHandler", filePath +"  "+currentProgress);
                String fileNamesStr =  "";
                if(CommonUtil.isCollectionNotEmpty(fileNames)){
                    for (String fileName : fileNames){
                        // Same as the database handler, but paths are rebuilt under
                        // Log4jConfigure.Default_Log_Dir, so database path keys in progressMap
                        // never match here.
                        String tmpDbPath = Log4jConfigure.Default_Log_Dir + fileName;
                        int progress = 0;
                        if(progressMap.containsKey(tmpDbPath))
                            progress = progressMap.get(tmpDbPath);
                        fileNamesStr += fileName+" 已上传"+progress+"%\n";
                    }
                }

                TextView txtFileNames = findViewById(R.id.txtFileNames);
                txtFileNames.setText(fileNamesStr);
            }
        };
    }

    final void onBackClick(View view) {
        finish();
    }


    final void onUploadDbClick(View view){
        // Hides both buttons first, so neither batch can be started again from them.
        showFileList();

        fileNames = FileUtil.GetFileNames(DBHelper.PATH, "db");

        OSSUtil ossUtil = new OSSUtil();
        // A new OSS service is set up on each call, using the server URL resource with
        // /OSS/oss_server appended.
        OssService service = ossUtil.initOSS(baseContext.getResources().getString(R.string.http_oss_server)+"/OSS/oss_server",
                baseContext, APPConstants.endpoint, APPConstants.bucket);
        if(CommonUtil.isCollectionNotEmpty(fileNames)){
            for (String fileName : fileNames){
                String tmpDbPath = DBHelper.PATH + fileName;
                // The remote key is the shared prefix plus the bare name. Progress for this file
                // reaches dbUploadHandler, which reads LocalFilePath and progress from the message
                // data.
                service.asyncPutImage(ossPathPrefix+fileName,tmpDbPath,dbUploadHandler);
            }
        }else {
            TextView txtFileNames = findViewById(R.id.txtFileNames);
            // A null or empty list starts no upload, so this text is the only result.
            txtFileNames.setText("没有发现文件");
        }
    }

    final void onUploadLogClick(View view){
        showFileList();

        // Log files come from a different listing helper, and their progress is drawn by
        // logUploadHandler.
        fileNames = FileUtil.GetFileNamesForLog(Log4jConfigure.Default_Log_Dir, "log");

        OSSUtil ossUtil = new OSSUtil();
        OssService service = ossUtil.initOSS(baseContext.getResources().getString(R.string.http_oss_server)+"/OSS/oss_server",
                baseContext, APPConstants.endpoint, APPConstants.bucket);
        if(CommonUtil.isCollectionNotEmpty(fileNames)){
            for (String fileName : fileNames){
                String tmpDbPath = Log4jConfigure.Default_Log_Dir + fileName;
                service.asyncPutImage(ossPathPrefix+fileName,tmpDbPath,logUploadHandler);
            }
        }else {
            TextView txtFileNames = findViewById(R.id.txtFileNames);
            txtFileNames.setText("没有发现文件");
        }
    }

    /**
     * Swaps the two buttons for the scrollable file list that the handlers fill in.
     */
    void showFileList(){
        findViewById(R.id.btnSyn).setVisibility(View.GONE);
        findViewById(R.id.btnSyn_Log).setVisibility(View.GONE);
        findViewById(R.id.sv_file_list).setVisibility(View.VISIBLE);
    }
}
