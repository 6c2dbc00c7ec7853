// Stand-in for MPAndroidChart's axis label settings (text size and typeface).
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.Typeface;

public class LabelBase {
    private float textSize = 10f;
    private Typeface typeface;
    private int textColor = Color.BLACK;

    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
