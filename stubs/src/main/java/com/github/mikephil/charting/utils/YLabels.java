// Stand-in for MPAndroidChart's y axis labels.
package com.github.mikephil.charting.utils;

public class YLabels extends LabelBase {
    private int labelCount = 6;
    /**
     * Never read here, unlike in MPAndroidChart.
     */
    private boolean separateThousands = true;

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setSeparateThousands(boolean enabled) {
        separateThousands = enabled;
    }
}
