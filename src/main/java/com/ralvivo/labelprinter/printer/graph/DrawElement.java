package com.ralvivo.labelprinter.printer.graph;

/**
 * One element of a label. Positions and sizes are in mm; rotate is in degrees.
 */
public abstract class DrawElement {

    public float left;
    public float top;
    public float width;
    public float height;
    public int rotate;
    public String content;
    // 文字大小 (mm)
    public float size;
    // 行间距 (mm)
    public float spacing;

    public abstract DrawElement copyOne();
}
