/*
 * Receives a single stock quantity, boxed as a Double, through onLoad.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.callback;

public interface GetStockCallBack {
    void onLoad(Double stock);
}
