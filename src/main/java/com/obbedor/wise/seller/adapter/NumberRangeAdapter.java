/*
 * Supplies the text for each whole number from start to end inclusive, addressed by a zero-based
 * position and optionally passed through a String.format pattern. getCount sets which positions
 * getText accepts.
 */
package com.obbedor.wise.seller.adapter;

/**
 * 按范围生成数字文本
 *
 */
public class NumberRangeAdapter implements IndexedTextSource {
    private int start;
    private int end;
    private String format;

    /**
     * Default range 0 to 9, giving ten values.
     */
    public NumberRangeAdapter() {
        this(0, 9);
    }

    /**
     * 创建一个指定开始与结束的数字范围
     * @param start 开始
     * @param end 结束
     */
    public NumberRangeAdapter(int start, int end) {
        this(start, end, null);
    }

    /**
     * 创建一个带格式化输出的数字范围
     * @param start 开始
     * @param end 结束
     * @param format 格式
     */
    public NumberRangeAdapter(int start, int end, String format) {
        this.start = start;
        this.end = end;
        this.format = format;
    }

    @Override
    public String getText(int deep) {
        String result = null;
        // Positions outside 0..getCount()-1 yield null; e.g. start 3 and end 5 give a count of 3,
        // and position 1 maps to "4".
        if (deep >= 0 && deep < getCount()) {
            int index = start + deep;
            result = (format != null) ? String.format(format, index) : Integer.toString(index);
        }
        return result;
    }

    @Override
    public int getCount() {
        return end - start + 1;
    }

    @Override
    public int getSectionCount() {
        // Fixed at 2 whatever the range.
        return 2;
    }
}
