// Stand-in for the hot-fix engine's patch status callback (the engine is not in the tree).
package com.taobao.android.aidl;

public interface IPatchStatusCallback {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
