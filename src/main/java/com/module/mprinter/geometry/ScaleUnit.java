/*
 * Coordinate units: millimetres converted by the printer, or raw dots.
 */
package com.module.mprinter.geometry;

public enum  ScaleUnit {
    /**
     * mm
     */
    mm,

    /**
     * 打印点数
     */
    dot
}
