/*
 * Base for drawn figures, adding a stroke width and an optional dash-style float array to the
 * rectangle.
 */
package com.module.mprinter.param;

public class FigureParam extends Param {

    public float lineWidth;
    public float[] pathEffect;

    public FigureParam(float left, float top, float right, float bottom, float lineWidth) {
        super(left, top, right, bottom);

        this.lineWidth = lineWidth;
    }
}
