/*
 * Describes a straight line by its two endpoints rather than by a rectangle.
 */
package com.module.mprinter.param;

public class LineParam extends FigureParam{

    public float startX;
    public float startY;

    public float endX;
    public float endY;

    public float lineWidth;

    public LineParam(float startX, float startY, float endX, float endY, float lineWidth) {
        // The bounds are all zero because the endpoints carry the geometry.
        super(0,0,0,0,0);

        this.startX = startX;
        this.startY = startY;

        this.endX = endX;
        this.endY = endY;

        // This class declares its own lineWidth, which hides FigureParam's field, so both are
        // written to keep either view in step.
        this.lineWidth = lineWidth;
        super.lineWidth = lineWidth;
    }
}
