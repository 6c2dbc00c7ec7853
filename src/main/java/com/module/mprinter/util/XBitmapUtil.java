/*
 * Thin static wrappers hand a Bitmap to native routines in the XBitmap library, which is loaded
 * once during class initialisation, and none of them returns a value. The one-argument dither
 * passes zeroClamp as true.
 */
package com.module.mprinter.util;

import android.graphics.Bitmap;

public class XBitmapUtil {

    static {
        System.loadLibrary("XBitmap");
    }

    public static void bgr2Gray(Bitmap bitmap) {
        nBgr2Gray(bitmap);
    }

    public static void threshold(Bitmap bitmap) {
        nThreshold(bitmap);
    }

    public static void dither(Bitmap bitmap) {
        nDither(bitmap, true);
    }

    public static void dither(Bitmap bitmap, boolean zeroClamp) {
        nDither(bitmap, zeroClamp);
    }

    private static native void nBgr2Gray(Bitmap bitmap);

    private static native void nThreshold(Bitmap bitmap);

    private static native void nDither(Bitmap bitmap, boolean zeroClamp);
}
