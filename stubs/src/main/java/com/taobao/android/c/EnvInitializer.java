// Stand-in for the hot-fix engine's runtime set-up: no engine is here, so there is nothing to set up.
package com.taobao.android.c;

import android.content.Context;

public class EnvInitializer {
    public static void init(Context context) {
    }
}
