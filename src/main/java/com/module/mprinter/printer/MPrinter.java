/*
 * Base for printer models: print width in millimetres and dots, dot size, and a millimetre-to-dot
 * conversion.
 */
package com.module.mprinter.printer;

public abstract class MPrinter {
    public int maxWidth_mm; // 最大打印宽度
    public int maxWidth_dot; // 最大打印点宽

    public float dotWidth;
    public float dotHeight;

    public abstract int mm2dot(float mm);
}
