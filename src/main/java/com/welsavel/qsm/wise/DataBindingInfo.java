/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package com.welsavel.qsm.wise;

public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
