package com.module.mprinter.param;

import com.module.mprinter.geometry.ScaleUnit;

/**
 * The box an element is drawn in. A null scaleUnit means the job's own unit.
 */
public class Param {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public ScaleUnit scaleUnit;

    public Param(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
