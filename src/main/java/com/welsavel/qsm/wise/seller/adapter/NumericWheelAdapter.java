/*
 * Supplies wheel items as the integers from minValue to maxValue inclusive, optionally passed
 * through String.format. Index i maps to minValue + i, so over 0 to 9 index 3 gives "3", and with
 * format "%02d" it gives "03".
 */
package com.welsavel.qsm.wise.seller.adapter;

/**
 * Numeric Wheel adapter.
 */

public class NumericWheelAdapter implements WheelAdapter {
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    private int minValue;

    private int maxValue;

    private String format;

    public NumericWheelAdapter() {
        this(0, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index returns null; when maxValue is below minValue the count is zero or
        // negative, so every index is rejected.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }
    
    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
    	// A fixed 2, whatever the range or format.
    	return 2;
    }
}
