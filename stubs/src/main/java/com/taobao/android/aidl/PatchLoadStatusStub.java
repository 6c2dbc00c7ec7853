// Stand-in for the hot-fix engine's status callback: hands each status on to the app's listener.
package com.taobao.android.aidl;

import com.taobao.android.listener.PatchLoadStatusListener;

public class PatchLoadStatusStub implements IPatchStatusCallback {
    private final PatchLoadStatusListener listener;

    public PatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
        if (listener != null) {
            listener.onload(mode, code, info, handlePatchVersion);
        }
    }
}
