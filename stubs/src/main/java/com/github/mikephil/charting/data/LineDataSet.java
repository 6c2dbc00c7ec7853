// Stand-in for MPAndroidChart's line data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    /**
     * Never read here, while MPAndroidChart fills the circles with these colours.
     */
    private List<Integer> circleColors = new ArrayList<Integer>();

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = colors;
    }
}
