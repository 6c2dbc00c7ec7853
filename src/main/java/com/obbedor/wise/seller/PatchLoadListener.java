/*
 * Receives patch-load status callbacks for the held application; onload ignores every mode, code,
 * info and version it gets.
 */
package com.obbedor.wise.seller;

import com.taobao.android.listener.PatchLoadStatusListener;

class PatchLoadListener implements PatchLoadStatusListener {
    final JoyinWiseApplication application;

    PatchLoadListener(JoyinWiseApplication application) {
        this.application = application;
    }

    @Override
    public void onload(int mode, int code, String info, int handlePatchVersion) {
    }
}
