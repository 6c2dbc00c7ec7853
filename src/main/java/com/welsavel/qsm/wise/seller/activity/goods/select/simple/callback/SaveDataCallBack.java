/*
 * Callback contract with a single method that lets a save proceed.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.callback;

public interface SaveDataCallBack {
    void continueSave();
}
