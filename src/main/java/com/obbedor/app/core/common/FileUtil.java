/*
 * Static helpers for the app's on-disk storage. They check, create and delete files and folder
 * trees, and pick cache folders on external storage or in the app cache. They also write and copy
 * bytes, list file names by pattern, download and unpack an archive, and save bitmaps as JPEG.
 * Path helpers only build strings, so callers such as getPhotoCacheDir create the folder with
 * makeDirs before use. Most methods log and swallow failures; copyFile propagates IOException, and
 * cache can throw only when closing its stream.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.wise.seller.JoyinWiseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FileUtil {
    public static Boolean exist(String str) {
        File file = new File(str);
        Boolean bool = false;
        try {
            // A failure here, such as a SecurityException, is logged and the method answers false.
            bool = file.exists();
        } catch (Exception e2) {
            LogUtil.w("FileUtil", "file exists(" + str + ") error!");
        }
        return bool;
    }

    public static boolean delete(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * The contents are removed first because File.delete only removes an empty directory.
     */
    public static void delFolder(String str) {
        try {
            delAllFile(str);
            new File(str.toString()).delete();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Recursively empties the directory but keeps the directory itself. It returns true only when
     * at least one subdirectory was met; a path that is missing, is a plain file, or holds only
     * files gives false.
     */
    public static boolean delAllFile(String str) {
        boolean z = false;
        File file = new File(str);
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] list = file.list();
                for (String str2 : list) {
                    File file2;
                    // Avoids a doubled separator when the caller's path already ends with one.
                    if (str.endsWith(File.separator)) {
                        file2 = new File(str + str2);
                    } else {
                        file2 = new File(str + File.separator + str2);
                    }
                    if (file2.isFile()) {
                        file2.delete();
                    }
                    if (file2.isDirectory()) {
                        delAllFile(str + "/" + str2);
                        delFolder(str + "/" + str2);
                        z = true;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Overwrites the file at str with the given bytes. Write errors are logged, and only a failing
     * close can reach the caller.
     */
    public static void cache(String str, byte[] arrayOfByte) throws IOException {
        FileOutputStream prt = null;
        try {
            prt = new FileOutputStream(str);
            prt.write(arrayOfByte);
        } catch (IOException e2) {
            LogUtil.w("FileUtil", "file cache(" + str + ") error!");
            e2.printStackTrace();
        }finally {
            if(prt!=null)
                prt.close();
        }
    }

    public static void makeDirs(String str) {
        try {
            if (!exist(str).booleanValue()) {
                File file = new File(str);
                file.mkdirs();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static String getPhotoCacheDir() {
        String dir = getCacheDir(JoyinWiseApplication.getContext()) + "photo/";
        makeDirs(dir);
        return dir;
    }

    /**
     * Uses the external storage root when it is mounted and otherwise the app's private cache.
     * Either way it appends a fixed subfolder that ends with a slash, so callers can append a name
     * directly.
     */
    public static String getCacheDir(Context context) {
        String dir = "/tmp/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString();
        } else {
            dir = context.getCacheDir().toString();
        }
        return dir + "/JOYIN_WISE_SELLER_CACHE/";
    }

    public static String getProductPhotoCachePath() {
        String dir = "/tmp/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString();
        } else {
            dir = BaseActivity.baseContext.getCacheDir().toString();
        }
        return dir + "/JOYINWISE_PHOTO_FILE_CACHE/";
    }

    public static String getOrderPhotoPath() {
        String dir = "/tmp/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString();
        } else {
            dir = BaseActivity.baseContext.getCacheDir().toString();
        }
        return dir + "/taodan/";
    }

    /**
     * Streams the source into the target through a 500 KB buffer (1024 * 500 = 512000 bytes). Both
     * streams are closed in finally, and any IOException reaches the caller.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            byte[] b = new byte[1024 * 500];
            int len = 0;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            outBuff.flush();
        } finally {
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }

    /**
     * Returns only the names, without paths, of readable files directly under root that start with
     * "ALL_" and end with suffix. With suffix ".db", "ALL_a.db" is kept but "a.db" is not. The
     * list comes out in the reverse of listFiles order, and it is empty when root cannot be
     * listed.
     */
    public static List<String> GetFileNames(String root, String suffix) {
        List<String> files = new ArrayList<String>();
        File fileroot = new File(root);
        File[] filesOrDirs = fileroot.listFiles();
        if (filesOrDirs != null) {
            for (int i = filesOrDirs.length - 1; i >= 0; i--) {
                File file = filesOrDirs[i];
                if (!file.canRead()) continue;
                if (file.isDirectory()) {
                    GetFileNames(file.getPath(), suffix);
                } else {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        if (fileName.endsWith(suffix) && fileName.startsWith("ALL_")) {
                            files.add(fileName);
                        }
                    }
                }
            }
        }
        return files;
    }

    public static List<String> GetFileNamesForLog(String root, String suffix) {
        List<String> files = new ArrayList<String>();
        File fileroot = new File(root);
        File[] filesOrDirs = fileroot.listFiles();
        if (filesOrDirs != null) {
            for (int i = filesOrDirs.length - 1; i >= 0; i--) {
                File file = filesOrDirs[i];
                if (!file.canRead()) continue;
                if (file.isDirectory()) {
                    GetFileNames(file.getPath(), suffix);
                } else {
                    if (file.isFile()) {
                        String fileName = file.getName();
                        // The indexOf test also covers the endsWith test, so a name matches if it
                        // contains suffix anywhere. With ".log", both "app.log" and "app.log.1"
                        // match.
                        if (fileName.endsWith(suffix) || fileName.indexOf(suffix) > -1) {
                            files.add(fileName);
                        }
                    }
                }
            }
        }
        return files;
    }

    /**
     * Sorts the entries by File's natural path order and looks only at the last one. For
     * "backup_1" and "backup_2" it returns "backup_2". It returns "" if root is empty or
     * unlistable, or if that last entry is a directory or unreadable.
     */
    public static String GetLastBackupTime(String root, String suffix) {
        File fileroot = new File(root);
        File[] filesOrDirs = fileroot.listFiles();
        String lastBackupTime = "";
        if (filesOrDirs != null && filesOrDirs.length != 0) {
            Arrays.sort(filesOrDirs);
            File file = filesOrDirs[filesOrDirs.length - 1];
            if (file.canRead()) {
                if (file.isFile()) {
                    lastBackupTime = file.getName();
                }
            }
        }
        return lastBackupTime;
    }

    /**
     * Downloads fileUrl to fileDir + fileName and then unpacks it into LoginUserDBHelper.PATH.
     * fileDir must end with a separator, because the two strings are joined directly. Every
     * failure is logged, not thrown.
     */
    public static void downloadFile(String fileUrl, String fileDir, String fileName) {
        InputStream in = null;
        OutputStream out = null;
        LogUtil.i("FileUtil", "Download File start");
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        LogUtil.d("FileUtil", "开始下载文件。。。。" + fileName);
        try {
            URL url = new URL(fileUrl);
            URLConnection uc = url.openConnection();
            // Connect timeout of 5 * 60 * 1000 = 300000 ms, or five minutes.
            uc.setConnectTimeout(5 * 60 * 1000);
            File file = new File(fileDir + fileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An older copy is deleted so that the new download fully replaces it.
                file.delete();
            }
            in = uc.getInputStream();
            out = new FileOutputStream(file);
            int b;
            byte[] block = new byte[1024 * 10];
            while ((b = in.read(block)) != -1) {
                out.write(block, 0, b);
            }
            out.flush();
            // Runs only after a complete copy and flush, so the unzip never sees a partial
            // archive.
            ZipManager.releaseZipToFile(fileDir + fileName,
                    LoginUserDBHelper.PATH);

        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            LogUtil.e("FileUtil", "下载文件链接错误!");
        } catch (IOException e2) {
            LogUtil.e("FileUtil", "下载文件出现错误!");
            e2.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
            LogUtil.e("FileUtil", "下载文件出现错误!");
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        LogUtil.d("FileUtil", "下载文件结束。。。。" + fileName);
    }

    /**
     * The name joins a random UUID with the device id to avoid collisions, and the image is saved
     * as a JPEG at quality 100. The full path is returned to the caller.
     */
    public static String saveBitmap(Bitmap bitmap){
        String path = FileUtil.getProductPhotoCachePath();
        String photoName = UUID.randomUUID().toString()+ AndroidUtil.getDeviceId(BaseActivity.baseContext);
        String saveFilePath = path +"/"+ photoName +".jpg";

        try {
            FileOutputStream fos = new FileOutputStream(saveFilePath);

            BufferedOutputStream bos = new BufferedOutputStream(fos);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return saveFilePath;
    }


}
