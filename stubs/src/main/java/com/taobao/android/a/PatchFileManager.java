// Stand-in for the hot-fix engine's patch store: keeps its folders under the app's files, loads no patch (no engine
// is here to apply one) and answers an added patch with "not available".
package com.taobao.android.a;

import com.taobao.android.SophixManager;
import com.taobao.android.aidl.IPatchStatusCallback;
import com.taobao.android.util.SophixUtils;

import java.io.File;

public class PatchFileManager {
    public File downloadDir;
    public File soDir;
    public File storeDir;

    public void makeDirs() {
        File base = new File(SophixManager.sApp.getFilesDir(), "hotfix");
        downloadDir = new File(base, "download");
        soDir = new File(base, "so");
        storeDir = new File(base, "store");
        downloadDir.mkdirs();
        soDir.mkdirs();
        storeDir.mkdirs();
    }

    public void addPatch(String path, int version, IPatchStatusCallback callback) {
        SophixUtils.report(callback, PatchRequester.CODE_NOT_AVAILABLE, "no hot-fix engine to load the patch.");
    }

    public void loadPatches(boolean onStart, int patchVersion, IPatchStatusCallback callback) {
    }

    public void clearPatches() {
        for (File dir : new File[]{downloadDir, soDir, storeDir}) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
}
