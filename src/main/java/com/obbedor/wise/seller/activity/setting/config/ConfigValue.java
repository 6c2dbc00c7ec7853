/*
 * Maps each config choice to the integer sent as ConfigValue. Several constants share a number, so
 * OPEN and ONE both send 1.
 */
package com.obbedor.wise.seller.activity.setting.config;

public enum ConfigValue {
    OPEN(1),
    CLOSE(0),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    ERASE_FEN(1),
    ERASE_DIME(2),
    ROUND_TO_DIME(3),
    ROUND_TO_YUAN(4);

    private int value;

    ConfigValue(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
