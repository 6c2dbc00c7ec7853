/*
 * Describes a geometric shape inside a rectangle with a stroke width; isFill and radius default to
 * false and 0 until set.
 */
package com.module.mprinter.param;

import com.module.mprinter.geometry.Shape;

public class ShapeParam extends FigureParam{

    public Shape shape;

    public boolean isFill;
    public float radius;

    public ShapeParam(float left, float top, float right, float bottom, float lineWidth, Shape shape) {
        super(left, top, right, bottom, lineWidth);

        this.shape = shape;
    }
}
