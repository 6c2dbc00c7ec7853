/*
 * Layout and style settings for a text item: inherited bounds and content, plus alignment,
 * typeface, size, spacing and wrapping.
 */
package com.module.mprinter.param;

import android.graphics.Typeface;

public class TextParam extends ContentParam{
    /**
     * Each style flag sits in its own hex digit, so flags combine with |: STYLE_BOLD |
     * STYLE_UNDERLINE is 0x1010, and textStyle & STYLE_BOLD tests a single flag.
     */
    public static final int STYLE_STRIKETHRU = 0x01;
    public static final int STYLE_UNDERLINE = 0x10;
    public static final int STYLE_ITALIC = 0x100;
    public static final int STYLE_BOLD = 0x1000;

    public enum TextAligment{Left, Center, Right}
    public TextAligment textAligment = TextAligment.Left; // 文本对齐方式

    public Typeface typeface;

    public int textStyle;

    public float textSize;

    public float horSpace = 0; // 水平紧凑/疏松

    public float verSpace = 0; // 垂直紧凑/疏松

    public boolean isAutoLinefeed; // 是否自动换行

    public TextParam(float left, float right, String content, float textSize) {
        super(left, 0, right, 0, content); // 顶部和底部坐标置零

        this.textSize = textSize;
    }

    public TextParam(float left, float top, float right, float bottom, String content, float textSize) {
        super(left, top, right, bottom, content);

        this.textSize = textSize;
    }
}
