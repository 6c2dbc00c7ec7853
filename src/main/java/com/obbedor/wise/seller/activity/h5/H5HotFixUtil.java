/*
 * Keeps a local copy of the H5 vue web bundle under the app's data directory up to date.
 * checkH5File starts a worker thread that, on first launch only, copies vue.zip out of assets and
 * unzips it into PATH/vue, then asks the server on the UI thread whether a newer version exists.
 * If one does, the user is prompted, and a DownloadTask thread streams the zip into PATH and
 * reports progress through fileUploadOrDownloadHandler. When progress reaches 100, the handler
 * unzips the zip over the old files and stores the new version number. The threads share progress,
 * nowVersion and curVueVersion, and BaseActivity.canNext is set true at the end of the no-update,
 * failed-download and installed paths.
 */
package com.obbedor.wise.seller.activity.h5;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FileUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ZipManager;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.YYOtherWebView;
import com.obbedor.wise.seller.h5.YYWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5热修复工具类
 */

public class H5HotFixUtil {
    public static final String PATH = "data/data/" + AndroidUtil.getPakeageName() + "/";
    /**
     * Highest bundle version known in this process; both checkVueVersion and the install step
     * raise it with Math.max, so it never goes down.
     */
    public static int curVueVersion = 1;

    // 下载进度条
    private ProgressBar downloadProgressBar = null;
    // 下载弹出框
    private Dialog vueDownloadDialog = null;
    /**
     * The latest download thread, kept so stopAllThreed can flag and interrupt it; each download
     * call replaces it.
     */
    public DownloadTask downloadTask = null;
    /**
     * Percentage written by DownloadTask on its own thread and read by the handler on the main
     * thread; it is reset to 0 once it reaches 100.
     */
    public int progress = 0;
    // 本次下载版本
    public static int nowVersion = 0;

    /**
     * 检查h5文件
     */
    public void checkH5File(Context context) {
        // Returns at once; the asset copy and then the version check run through thread hand-offs.
        fetchVueFileFromAsset(context);
    }

    /**
     * 检查是否有新的vue文件
     */
    private void checkVueVersion(Context context) {
        JSONObject jo = new JSONObject();
        // Sends the larger of the in-memory and stored versions (stored default 1), so the server
        // is asked about the newest bundle installed so far.
        curVueVersion = Math.max(curVueVersion, BusiUtil.getSharedPreferencesValue(context, APPConstants.CUR_VUE_VERSION, 1));
        try {
            jo.put("VueVersion", curVueVersion);
            jo.put("ChannelId", AndroidUtil.getDeviceId(context));
            jo.put("AppId", BusiUtil.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback reads Data.HasNew; when it is true the callback takes the URL, version,
        // description and size and prompts the user, otherwise it releases BaseActivity.canNext
        // straight away.
        AsyncRequestUtil.getInstance().request(result -> {
            boolean hasnew = result.getJSONObject("Data").getBoolean("HasNew");
            if (hasnew) {
                String url = result.getJSONObject("Data").getString("Url");
                // Kept in the static field so the handler can save it as CUR_VUE_VERSION after the
                // download finishes.
                nowVersion = result.getJSONObject("Data").getInt("NowVersion");
                String vueDesc = result.getJSONObject("Data").getString("VueDesc");
                String vueSize = result.getJSONObject("Data").getString("VueSize");
                fetchVueFileFromNet(context, url, nowVersion, vueDesc, vueSize);
            } else {
                BaseActivity.canNext = true;
            }
        }, jo, "User/Common/CheckVueVersion");
    }

    /**
     * 首次启动时从assets中拷贝文件
     */
    private void fetchVueFileFromAsset(Context context) {
        // Runs on a worker thread because copying and unzipping the asset bundle is file I/O.
        new Thread(() -> {
            // The HAS_LOCAL_VUE_FILE flag limits the asset copy to the first launch; it is set
            // only after the unzip call returns.
            if (!BusiUtil.getSharedPreferencesValue(context, APPConstants.HAS_LOCAL_VUE_FILE, false)) {
                LogUtil.d(BusiUtil.Log_Tag, "本次从asset拷贝文件开始");
                AndroidUtil.copyFilesFromAssets(context, "vue.zip", PATH + "vue.zip");
                // Passing true wipes any existing vue directory first, so files from an earlier
                // install do not remain.
                upZipVueFile(context, "vue.zip", "vue", true);
                BusiUtil.setSharedPreferencesValue(context, APPConstants.HAS_LOCAL_VUE_FILE, true);
                LogUtil.d(BusiUtil.Log_Tag, "本次从asset拷贝文件结束");
                // The web view singletons are created on the UI thread only once the first bundle
                // is on disk.
                BaseActivity.baseAct.runOnUiThread(() -> YYWebView.getInstance(context));
                BaseActivity.baseAct.runOnUiThread(() -> YYOtherWebView.getInstance(context));
            }
            // The version check runs on every call, after the asset step, and on the UI thread.
            BaseActivity.baseAct.runOnUiThread(() -> checkVueVersion(context));
        }).start();
    }

    /**
     * 解压vue文件
     */
    private static void upZipVueFile(Context context, String fromPath, String toPath, boolean firstInItsTapped) {
        // The network update passes false and extracts over the existing files instead of clearing
        // them first.
        if (firstInItsTapped) {
            try {
                File pathFile = new File(PATH + toPath);
                if (pathFile.exists()) {
                    deleteFile(pathFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Runtime runtime = Runtime.getRuntime();
        String command = "chmod 777 " + PATH + fromPath;
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Extraction errors are only logged; the zip is still deleted afterwards.
            ZipManager.releaseZipToFile(PATH + fromPath, PATH + toPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After this only the unpacked vue directory remains; the next download writes a fresh
        // vue.zip.
        FileUtil.delete(PATH + fromPath);

        // 解压完成后清理webview缓存
        BaseActivity.baseAct.runOnUiThread(YYWebView::clear);
    }

    /**
     * 删除文件
     */
    private static void deleteFile(File f) {
        // Depth first: children are removed before the directory itself, because File.delete fails
        // on a non-empty directory.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null on an I/O error; the directory delete is then still
            // attempted.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.exists()) {
                        deleteFile(file);
                    }
                }
            }
            f.delete();

        } else if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 从网络拉取h5文件
     */
    private void fetchVueFileFromNet(Context context, String url, int nowVersion, String vueDesc, String vueSize) {
        // The title joins the app version name and the bundle version, e.g. 2.1 and 7 give 版本更新
        // 2.1.7; confirming builds the progress dialog, starts the download and shows the dialog.
        BaseActivity.baseAct.alert(vueDesc, "", "版本更新 " + AndroidUtil.getAppVersionName(BaseActivity.baseContext) + "." + nowVersion, "立即更新（" + vueSize + ")", (dialog, which) -> {
                    // Must run before download so that downloadProgressBar and vueDownloadDialog
                    // exist when the first progress message reaches the handler.
                    initDownloadVueDialog();
                    download(url, PATH);
                    vueDownloadDialog.show();
                }
                , 1);
    }

    /**
     * 初始化下载文件等待界面
     */
    private Dialog initDownloadVueDialog() {
        // 构造出一个对话框
        LayoutInflater mlayoutInflater = BaseActivity.baseAct.getLayoutInflater();
        View custom = mlayoutInflater.inflate(R.layout.vue_download_dialog, null);
        vueDownloadDialog = new Dialog(BaseActivity.baseAct);
        vueDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        vueDownloadDialog.setContentView(custom);
        // Touching outside does not close the dialog, so it stays open until the handler dismisses
        // it.
        vueDownloadDialog.setCanceledOnTouchOutside(false);
        downloadProgressBar = custom.findViewById(R.id.downloadProgressBar);
        // The 0–100 scale matches the percentage DownloadTask computes.
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(0);
        return vueDownloadDialog;
    }

    /**
     * 文件下载
     */
    public void download(String urlStr, String path) {
        // path is a directory and the file name vue.zip is added to it directly, so path must end
        // with a separator, as PATH does.
        File file = new File(path);
        String fileName = String.format(Locale.CHINA, "vue.zip");

        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the bar if it is already visible when a download restarts.
        if (downloadProgressBar != null && downloadProgressBar.isShown()) {
            downloadProgressBar.setProgress(0);
        }

        downloadTask = new DownloadTask(urlStr, path + fileName);
        downloadTask.start();
    }

    /**
     * 停止所有线程
     */
    public void stopAllThreed() {
        // isStop ends the read loop at its next check, and interrupt wakes the thread if it is
        // blocked.
        if (null != downloadTask) {
            downloadTask.isStop = true;
            downloadTask.interrupt();
        }
    }

    /**
     * Entry page URL of the unpacked bundle, built from PATH.
     */
    public static String getVueFile() {
        return String.format(Locale.CHINA, "file:///%svue/index.html", PATH);
    }

    /**
     * 下载具体任务
     */
    public class DownloadTask extends Thread {
        String urlStr;
        String fileName;
        /**
         * Checked on each pass of the read loop; stopAllThreed sets it.
         */
        boolean isStop = false;

        public DownloadTask(String urlStr, String fileName) {
            this.urlStr = urlStr;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            OutputStream output = null;
            InputStream input = null;
            try {
                URLConnection urlConn = new URL(urlStr).openConnection();
                // getContentLength gives -1 when the server sends no length; the check after the
                // loop covers that case.
                int totalContentLength = urlConn.getContentLength();

                File file = new File(fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                input = urlConn.getInputStream();
                // FileOutputStream truncates an existing vue.zip, so an old partial file is
                // overwritten.
                output = new FileOutputStream(file);
                byte[] buffer = new byte[1024 * 10];
                int len = 0;
                int downloadCount = 0;
                int progress = 0;
                while ((len = input.read(buffer)) != -1 && !isStop) {
                    downloadCount += len;
                    output.write(buffer, 0, len);

                    // Percentage of the expected length, truncated; e.g. 51200 of 204800 bytes
                    // gives 25. A message is posted after every chunk of up to 10 KB.
                    progress = Double.valueOf(downloadCount * 1.0 / totalContentLength * 100).intValue();
                    H5HotFixUtil.this.progress = progress;
                    fileUploadOrDownloadHandler.sendEmptyMessage(0);
                }
                output.flush();
                // With an unknown length, 100 is set once the stream ends so that the handler
                // still installs the bundle.
                if (totalContentLength <= 0 && !isStop) {
                    H5HotFixUtil.this.progress = 100;
                    fileUploadOrDownloadHandler.sendEmptyMessage(0);
                }
                // Reached after the loop ends, whether it finished or was stopped.
                BusiUtil.setSharedPreferencesValue(BaseActivity.baseAct, BaseActivity.fileName, true);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Message 1 tells the handler to close the dialog and alert the user.
                fileUploadOrDownloadHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                fileUploadOrDownloadHandler.sendEmptyMessage(1);
            } finally {
                try {
                    // Both streams are closed here on success and failure alike.
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传或下载文件的线程处理
     */
    public Handler fileUploadOrDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // what 1 marks a failed download; the alert's button releases canNext.
                if (1 == msg.what) {
                    if (H5HotFixUtil.this.vueDownloadDialog != null) {
                        H5HotFixUtil.this.vueDownloadDialog.dismiss();
                    }
                    BaseActivity.baseAct.alert("更新包下载异常，请检查网络连接是否正常!", (dialog, which) -> BaseActivity.canNext = true);
                } else {
                    // Any other message updates the bar; only a value of exactly 100 starts the
                    // install.
                    H5HotFixUtil.this.downloadProgressBar.setProgress(H5HotFixUtil.this.progress);
                    if (100 == H5HotFixUtil.this.progress) {
                        // Reset first so a later queued message reads 0 and cannot start a second
                        // install.
                        H5HotFixUtil.this.progress = 0;
                        H5HotFixUtil.this.vueDownloadDialog.dismiss();
                        stopAllThreed();

                        // Unzips off the main thread without clearing the vue directory, then
                        // saves nowVersion and raises curVueVersion.
                        new Thread(() -> {
                            LogUtil.d("H5HotFixUtil", "加载开始时间：" + System.currentTimeMillis());
                            String fromPath = String.format(Locale.CHINA, "vue.zip");
                            String toPath = String.format(Locale.CHINA, "vue");
                            upZipVueFile(BaseActivity.baseContext, fromPath, toPath, false);
                            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, APPConstants.CUR_VUE_VERSION, nowVersion);
                            curVueVersion = Math.max(nowVersion, curVueVersion);
                            LogUtil.d("H5HotFixUtil", "加载结束时间：" + System.currentTimeMillis());
                            BaseActivity.baseAct.runOnUiThread(() -> AndroidUtil.showToast("版本更新完成"));
                            // Set from the worker thread only after the install finishes.
                            BaseActivity.canNext = true;
                        }).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
