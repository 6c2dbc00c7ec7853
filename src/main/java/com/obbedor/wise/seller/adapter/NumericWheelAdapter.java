package com.obbedor.wise.seller.adapter;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;
	
	// Values	
	private int minValue;
	private int maxValue;
	
	// format
	private String format;
	
	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(0, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		String rltStr;
		// An index outside the range gives null instead of throwing. Index 0 maps to minValue, so
		// min 1 and max 12 give "1".."12" for indexes 0..11.
		if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With a format such as "%02d", value 5 becomes "05". A null format gives the plain
            // integer text.
            rltStr = format != null ? String.format(format, value) : Integer.toString(value);
        } else {
            rltStr = null;
        }
        return rltStr;
	}

	@Override
	public int getItemsCount() {
		// The count includes both ends, so the default 0..9 gives 10 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// This is always 2, whatever the range or format.
		return 2;
	}
}
