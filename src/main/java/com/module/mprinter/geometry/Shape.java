/*
 * Outline kinds for shape drawing; Rectangle and RoundRect are drawn identically.
 */
package com.module.mprinter.geometry;

public enum Shape{

    /**
     * 矩形
     */
    Rectangle,

    /**
     * 圆形
     */
    Circle,

    /**
     * 圆角矩形
     */
    RoundRect
}
