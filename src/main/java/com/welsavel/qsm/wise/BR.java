/*
 * Defines the data-binding id constant _all as 0 for this package.
 */
package com.welsavel.qsm.wise;

public class BR {
    public static final int _all = 0;
}
