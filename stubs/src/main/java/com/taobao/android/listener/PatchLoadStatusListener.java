// Stand-in for the hot-fix SDK's patch load status callback, in the package that PatchLoadListener names.
package com.taobao.android.listener;

public interface PatchLoadStatusListener {
    void onload(int mode, int code, String info, int handlePatchVersion);
}
