/*
 * Bitmap element placed on a label; copyOne duplicates position, size and rotation but shares the
 * same Bitmap object rather than copying its pixels.
 */
package com.ralvivo.labelprinter.sdk;

import android.graphics.Bitmap;

import com.ralvivo.labelprinter.printer.graph.DrawElement;

public class Image extends DrawElement {

    public Bitmap bitmap;

    public Image() {

    }

    /**
     * x and y are stored as left and top.
     */
    public Image(Bitmap bitmap, float x, float y, float width, float height) {
        this.width = width;
        this.height = height;
        this.left = x;
        this.top = y;
        this.bitmap = bitmap;
    }

    @Override
    public Image copyOne() {
        Image newOne = new Image();
        newOne.left = left;
        newOne.top = top;
        newOne.width = width;
        newOne.height = height;
        newOne.rotate = rotate;
        newOne.bitmap = bitmap;
        return newOne;
    }
}
