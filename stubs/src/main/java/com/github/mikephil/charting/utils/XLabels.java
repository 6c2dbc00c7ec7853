// Stand-in for MPAndroidChart's x axis labels.
package com.github.mikephil.charting.utils;

public class XLabels extends LabelBase {
    public enum XLabelPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XLabelPosition position = XLabelPosition.TOP;
    /**
     * This flag and the next are never read, unlike in MPAndroidChart.
     */
    private boolean avoidFirstLastClipping;
    private boolean centerXLabelText;

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public void setCenterXLabelText(boolean enabled) {
        centerXLabelText = enabled;
    }
}
