/*
 * Declares a single callback, onCall, which takes no arguments and returns nothing.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

public interface CallBack {

    void onCall();

}
