// Stand-in for the hot-fix engine's patch state: the patch types (0 query, 1 QR code, 2 local) and the state flags.
package com.taobao.android.util;

public class PatchStateUtil {
    private static int state;
    private static boolean flag;

    public static boolean isValidType(int type) {
        return type >= 0 && type <= 2;
    }

    public static void setState(int s) {
        state = s;
    }

    public static void setFlag(boolean f) {
        flag = f;
    }
}
