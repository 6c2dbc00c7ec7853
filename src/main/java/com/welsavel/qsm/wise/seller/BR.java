/*
 * Defines the data-binding id constant _all as 0 for the seller package.
 */
package com.welsavel.qsm.wise.seller;

public class BR {
    public static final int _all = 0;
}
