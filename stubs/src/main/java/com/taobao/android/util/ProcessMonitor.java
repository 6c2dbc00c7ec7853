// Stand-in for the hot-fix engine's process monitor: no engine is here, so nothing is watched.
package com.taobao.android.util;

import android.content.Context;

public class ProcessMonitor {
    private static final ProcessMonitor INSTANCE = new ProcessMonitor();

    public static ProcessMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Object onCrash, Object onExit, Context context) {
    }
}
