/*
 * Holds a bitmap to draw inside a rectangle, with a draw style and threshold that are left unset
 * by the constructor.
 */
package com.module.mprinter.param;

import android.graphics.Bitmap;

public class BitmapParam extends Param{

    public Bitmap bitmap;

    public DrawStyle drawStyle; // 绘制样式

    public int threshold;

    public BitmapParam(float left, float top, float right, float bottom, Bitmap bitmap) {
        super(left, top, right, bottom);

        this.bitmap = bitmap;
    }

    public enum DrawStyle {Threshold, Halftone}
}
