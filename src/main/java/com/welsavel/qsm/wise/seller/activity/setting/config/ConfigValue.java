/*
 * Lists the numeric values a setting can be saved with; ConfigUtil sends getValue() as the
 * ConfigValue field.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

/**
 * 系统设置-设置值
 */
public enum ConfigValue {
    /**
     * 开
     */
    OPEN(1),

    /**
     * 关
     */
    CLOSE(0),

    /**
     * 0
     */
    ZERO(0),

    /**
     * 1
     */
    ONE(1),

    /**
     * 2
     */
    TWO(2),

    /**
     * 3
     */
    THREE(3),

    /**
     * 4
     */
    FOUR(4),

    /**
     * 抹分
     */
    ERASE_FEN(1),

    /**
     * 抹角
     */
    ERASE_DIME(2),

    /**
     * 四舍五入至角
     */
    ROUND_TO_DIME(3),

    /**
     * 四舍五入至元
     */
    ROUND_TO_YUAN(4),;

    /**
     * Values repeat across constants (OPEN, ONE and ERASE_FEN are all 1), so a number cannot be
     * mapped back to a single constant.
     */
    private int value;

    ConfigValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
