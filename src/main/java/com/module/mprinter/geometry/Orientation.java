/*
 * The four rotation steps, in degrees, that a job can apply.
 */
package com.module.mprinter.geometry;

public enum Orientation {

    /**
     * 不旋转
     */
    Deg0,

    /**
     * 旋转90度
     */
    Deg90,

    /**
     * 旋转180度
     */
    Deg180,

    /**
     * 旋转270度
     */
    Deg270
}
