// Stand-in for the Walle channel reader: this build writes no channel into the package, so there is none to read (null).
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
